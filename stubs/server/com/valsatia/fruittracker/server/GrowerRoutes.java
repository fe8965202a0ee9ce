package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

/**
 * A grower's daily crop estimates (per day, by crop and variety) and shipping info for the
 * shipper-dealer. The storage hint weighs the unshipped pallets of the crop.
 */
class GrowerRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/growerestimate/action/findGrowerCropEstimatesForDay", r -> {
            String day = day(r.param("timestamp"));
            List<JsonObject> estimates = db.where("grower_crop_estimates", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "day", day));
            if (estimates.isEmpty()) {
                return new JsonArray();
            }
            JsonArray rows = new JsonArray();
            for (JsonObject estimate : estimates) {
                JsonObject row = new JsonObject();
                row.addProperty("grower_crop_estimate_id", Db.str(estimate, "grower_crop_estimate_id"));
                row.addProperty("crop", Db.str(db.find("crops", "crop_type_id", Db.str(estimate, "crop_type_id")), "name"));
                JsonObject variety = db.find("varieties", "variety_id", Db.str(estimate, "variety_id"));
                row.addProperty("variety", variety == null ? "" : Db.str(variety, "variety_name"));
                row.addProperty("weight", Db.str(estimate, "weight"));
                row.addProperty("weight_units", HarvestRoutes.label(db, "weight_units", Db.str(estimate, "weight_unit_id")));
                row.add("enabled", estimate.get("enabled"));
                rows.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("cropEstimates", rows);
            return reply;
        });

        server.route("/croptracker/growerestimate/action/getGrowerCropEstimateScreen", r -> {
            JsonObject screen = new JsonObject();
            JsonObject crops = new JsonObject();
            JsonObject varieties = new JsonObject();
            for (JsonObject crop : db.table("crops")) {
                String id = Db.str(crop, "crop_type_id");
                crops.add(id, crop.get("name"));
                JsonObject ofCrop = new JsonObject();
                for (JsonObject variety : db.where("varieties", "crop_type_id", id)) {
                    ofCrop.add(Db.str(variety, "variety_id"), variety);
                }
                varieties.add(id, ofCrop);
            }
            screen.add("aCrops", crops);
            screen.add("aVarietiesByCrop", varieties);
            screen.add("weightUnits", db.options("weight_units"));
            JsonObject estimate = estimate(db, r, r.opt("grower_crop_estimate_id", ""));
            if (estimate != null) {
                screen.add("cropEstimate", estimate);
            }
            return screen;
        });

        StubServer.Handler save = r -> {
            JsonObject estimate;
            if (r.path.endsWith("updateGrowerCropEstimate")) {
                estimate = estimate(db, r, r.param("grower_crop_estimate_id"));
                if (estimate == null) {
                    return Db.status("That estimate was not found.");
                }
            } else {
                estimate = new JsonObject();
                estimate.addProperty("org_id", r.orgId);
                estimate.addProperty("day", day(r.param("timestamp")));
                estimate.addProperty("enabled", true);
                db.insert("grower_crop_estimates", "grower_crop_estimate_id", estimate);
            }
            for (String field : new String[]{"crop_type_id", "variety_id", "weight", "weight_unit_id", "notes"}) {
                estimate.addProperty(field, r.opt(field, ""));
            }
            return Db.status("success");
        };
        server.route("/croptracker/growerestimate/action/insertGrowerCropEstimate", save);
        server.route("/croptracker/growerestimate/action/updateGrowerCropEstimate", save);

        server.route("/croptracker/growerestimate/action/setGrowerCropEstimateEnabled", r -> {
            JsonObject estimate = estimate(db, r, r.param("grower_crop_estimate_id"));
            if (estimate == null) {
                return Db.status("That estimate was not found.");
            }
            estimate.addProperty("enabled", "true".equals(r.param("bEnabled")));
            return Db.status("success");
        });

        server.route("/croptracker/growerestimate/action/deleteGrowerCropEstimate", r -> {
            String id = r.param("grower_crop_estimate_id");
            return Db.status(db.delete("grower_crop_estimates", e -> Db.is(e, "grower_crop_estimate_id", id) && Db.is(e, "org_id", r.orgId))
                    ? "success" : "That estimate was not found.");
        });

        server.route("/croptracker/growerestimate/action/copyGrowerCropEstimateToTomorrow", r -> {
            JsonObject estimate = estimate(db, r, r.param("grower_crop_estimate_id"));
            if (estimate == null) {
                return Db.status("That estimate was not found.");
            }
            return copy(db, r, List.of(estimate));
        });

        server.route("/croptracker/growerestimate/action/copyAllGrowerCropEstimatesToTomorrow", r -> {
            String day = day(r.param("todayTimestamp"));
            return copy(db, r, db.where("grower_crop_estimates", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "day", day)));
        });

        server.route("/croptracker/growerestimate/action/getWeightInStorageByCrop", r -> {
            String cropId = r.opt("crop_type_id", "");
            String varietyId = r.opt("variety_id", "");
            double weight = 0;
            for (JsonObject pallet : db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && db.find("shipping_loads", "pallet_id", Db.str(p, "pallet_id")) == null)) {
                JsonObject product = db.find("products", "product_id", Db.str(pallet, "product_id"));
                if (product != null && Db.is(product, "crop_type_id", cropId) && (varietyId.isEmpty() || Db.is(product, "variety_id", varietyId))) {
                    weight += Db.num(pallet, "units") * Db.num(product, "unit_weight");
                }
            }
            JsonObject reply = new JsonObject();
            JsonObject variety = varietyId.isEmpty() ? null : db.find("varieties", "variety_id", varietyId);
            reply.addProperty("variety_label", variety == null ? "" : Db.str(variety, "variety_name"));
            reply.addProperty("crop_label", Db.str(db.find("crops", "crop_type_id", cropId), "name"));
            reply.addProperty("weight", PackRoutes.number(weight));
            reply.addProperty("unit_label", "kg");
            return reply;
        });

        server.route("/croptracker/growerestimate/action/getGrowerShippingInfo", r -> {
            JsonObject reply = new JsonObject();
            reply.add("shippingInfo", db.where("grower_shipping_info", "org_id", r.orgId).stream().findFirst().orElse(null));
            return reply;
        });

        server.route("/croptracker/growerestimate/action/saveGrowerShippingInfo", r -> {
            JsonObject info = db.where("grower_shipping_info", "org_id", r.orgId).stream().findFirst().orElse(null);
            if (info == null) {
                info = new JsonObject();
                info.addProperty("org_id", r.orgId);
                db.table("grower_shipping_info").add(info);
            }
            for (String field : new String[]{"delivery_ts", "pickup_ts", "pickup_location", "notes"}) {
                info.addProperty(field, r.opt(field, ""));
            }
            return Db.status("success");
        });
    }

    private static String day(String seconds) {
        return PunchRoutes.day(Long.parseLong(seconds));
    }

    private static JsonObject estimate(Db db, Request r, String id) {
        return db.where("grower_crop_estimates", e -> Db.is(e, "grower_crop_estimate_id", id) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
    }

    /** Copies estimates to the next day, unless that day already has one of the same crop and variety. */
    private static JsonObject copy(Db db, Request r, List<JsonObject> estimates) {
        StringBuilder conflicts = new StringBuilder();
        for (JsonObject estimate : estimates) {
            String tomorrow = LocalDate.parse(Db.str(estimate, "day")).plusDays(1).toString();
            if (!db.where("grower_crop_estimates", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "day", tomorrow)
                    && Db.is(e, "crop_type_id", Db.str(estimate, "crop_type_id")) && Db.is(e, "variety_id", Db.str(estimate, "variety_id"))).isEmpty()) {
                conflicts.append("Tomorrow already has an estimate for ").append(Db.str(db.find("crops", "crop_type_id", Db.str(estimate, "crop_type_id")), "name")).append(".\n");
            }
        }
        if (conflicts.length() > 0) {
            JsonObject reply = Db.status("conflicts");
            reply.addProperty("conflicts", conflicts.toString().trim());
            return reply;
        }
        for (JsonObject estimate : estimates) {
            JsonObject copy = estimate.deepCopy();
            copy.remove("grower_crop_estimate_id");
            copy.addProperty("day", LocalDate.parse(Db.str(estimate, "day")).plusDays(1).toString());
            db.insert("grower_crop_estimates", "grower_crop_estimate_id", copy);
        }
        return Db.status("success");
    }
}

package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Spray events: the form with its option lists, saving, and step 4's amounts computed from the
 * blocks' areas, the sprayer's output and each chemical's rate.
 */
class SprayRoutes {
    private static final String[] OPTIONS = {"aTreatments", "aSprayReasons", "aGrowthStages", "aPests", "aApplicationPatterns",
            "aTempUnits", "aMethodsOfApplication", "aVolumeUnits", "aSprayAreas", "aChemicalAreas", "aSafetyEquipment"};
    private static final double ACRES_PER_HECTARE = 2.4710538;

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/spray/action/getSprayEvents", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject event : CoreRoutes.eventPage(db, r, "spray", e -> true)) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.add("date", event.get("date"));
                List<String> chemicals = new ArrayList<>();
                for (JsonElement chemical : chemicals(event)) {
                    chemicals.add(Db.str(chemical.getAsJsonObject(), "trade_name"));
                }
                row.addProperty("summary", "<b>Blocks:</b> " + String.join(", ", blockNames(db, event)) + "<br><b>Chemicals:</b> " + String.join(", ", chemicals));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/spray/action/getSprayEventForm", r -> {
            JsonObject form = new JsonObject();
            for (String name : OPTIONS) {
                form.add(name, db.options(name));
            }
            form.add("aWindDirections", db.options("wind_direction"));
            form.add("aWindSpeeds", db.options("wind_speed"));
            form.add("statuses", db.options("statuses"));
            JsonObject sprayers = new JsonObject();
            JsonObject properties = new JsonObject();
            for (JsonObject sprayer : db.where("sprayers", "org_id", r.orgId)) {
                sprayers.add(Db.str(sprayer, "sprayer_id"), sprayer.get("name"));
                properties.add(Db.str(sprayer, "sprayer_id"), sprayer.deepCopy());
            }
            form.add("aSprayers", sprayers);
            form.add("aSprayerProperties", properties);
            JsonObject applicators = new JsonObject();
            JsonObject people = new JsonObject();
            for (JsonObject employee : db.where("employees", "org_id", r.orgId)) {
                people.addProperty(Db.str(employee, "contact_id"), CoreRoutes.displayName(employee));
                if (db.find("applicators", "contact_id", Db.str(employee, "contact_id")) != null) {
                    applicators.addProperty(Db.str(employee, "contact_id"), CoreRoutes.displayName(employee));
                }
            }
            form.add("applicatorNames", applicators);
            form.add("aResponsiblePeople", people);
            JsonObject chemicals = new JsonObject();
            for (JsonObject chemical : db.where("chemicals", "org_id", r.orgId)) {
                chemicals.add(Db.str(chemical, "chemical_id"), chemical.get("trade_name"));
            }
            form.add("aChemicals", chemicals);
            JsonObject event = db.where("events", e -> Db.is(e, "event_id", r.opt("event_id", "")) && Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", "spray"))
                    .stream().findFirst().orElse(null);
            if (event != null) {
                form.add("event", asRead(event));
            }
            return form;
        });

        StubServer.Handler save = r -> {
            JsonObject data = JsonParser.parseString(r.param("aEventData")).getAsJsonObject();
            JsonObject event;
            if (r.path.endsWith("updateSprayEvent")) {
                event = db.where("events", e -> Db.is(e, "event_id", Db.str(data, "event_id")) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
                if (event == null) {
                    throw new ApiException("Spray event " + Db.str(data, "event_id") + " was not found.");
                }
            } else {
                event = new JsonObject();
            }
            for (String key : data.keySet()) {
                if (!key.equals("event_id")) {
                    event.add(key, data.get(key));
                }
            }
            if (!event.has("event_id")) {
                event.addProperty("org_id", r.orgId);
                event.addProperty("event_type", "spray");
                db.insert("events", "event_id", event);
            }
            JsonObject reply = Db.status("success");
            reply.add("event_id", event.get("event_id"));
            return reply;
        };
        server.route("/croptracker/spray/action/insertSprayEvent", save);
        server.route("/croptracker/spray/action/updateSprayEvent", save);

        server.route("/croptracker/spray/action/getContactApplicatorNumber", r -> {
            JsonObject applicator = db.where("applicators", a -> Db.is(a, "contact_id", r.params.get("contactId")) && Db.is(a, "org_id", r.orgId))
                    .stream().findFirst().orElse(null);
            JsonObject reply = new JsonObject();
            if (applicator != null) {
                reply.add("license", applicator.get("license"));
            }
            return reply;
        });

        // The rate, units and lot last used for the chemical, or its label rate.
        server.route("/croptracker/spray/action/getLastChemicalInputs", r -> {
            String chemicalId = r.param("chemicalId");
            JsonObject last = null;
            for (JsonObject event : db.where("events", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", "spray"))) {
                for (JsonElement chemical : chemicals(event)) {
                    if (Db.is(chemical.getAsJsonObject(), "chemical_id", chemicalId)) {
                        last = chemical.getAsJsonObject();
                    }
                }
            }
            if (last == null) {
                last = db.find("chemicals", "chemical_id", chemicalId);
            }
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"rate", "rate_unit_id", "area_unit_id", "lot_number"}) {
                reply.addProperty(key, last == null ? "" : Db.str(last, key));
            }
            return reply;
        });

        server.route("/croptracker/spray/action/getStep4", r -> step4(db, JsonParser.parseString(r.param("eventData")).getAsJsonObject()));
    }

    /** The chemicals of an event, as step 3 sends them (aChemData, JSON text). */
    private static JsonArray chemicals(JsonObject event) {
        String text = Db.str(event, "aChemData");
        return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private static List<String> blockNames(Db db, JsonObject event) {
        List<String> names = new ArrayList<>();
        if (event.has("aFarmNodeData")) {
            for (JsonElement node : event.getAsJsonArray("aFarmNodeData")) {
                names.add(Db.str(node.getAsJsonObject(), "farm_node_name"));
            }
        }
        return names;
    }

    /** The stored event under the names the form reads (step 3 writes some under others). */
    private static JsonObject asRead(JsonObject event) {
        JsonObject read = event.deepCopy();
        read.add("sprayer_id", event.get("equipment_id"));
        read.add("applicator_id", event.get("applicator_person"));
        read.add("license", event.get("applicator_number"));
        JsonArray safety = new JsonArray();
        for (String id : Db.str(event, "safety_equipment_id").split(",")) {
            if (!id.isEmpty()) {
                safety.add(id);
            }
        }
        read.add("aSafetyEquipment", safety);
        read.add("aEventChemicals", chemicals(event));
        JsonArray blocks = new JsonArray();
        if (event.has("aFarmNodeData")) {
            for (JsonElement node : event.getAsJsonArray("aFarmNodeData")) {
                blocks.add(Db.str(node.getAsJsonObject(), "farm_node_id"));
            }
        }
        read.add("selected_farm_nodes", blocks);
        if (event.has("totalChemAmountsData")) {
            read.add("totalChemAmounts", event.get("totalChemAmountsData"));
        }
        return read;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Per block: rate x block area (in the rate's area unit); totals; tanks; PHI and REI by crop. */
    static JsonObject step4(Db db, JsonObject data) {
        JsonArray chemicals = chemicals(data);
        JsonArray blocks = data.has("aFarmNodeData") ? data.getAsJsonArray("aFarmNodeData") : new JsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("hasChems", chemicals.size() > 0);
        JsonObject perBlock = new JsonObject();
        double[] totals = new double[chemicals.size()];
        double totalHectares = 0;
        for (JsonElement element : blocks) {
            JsonObject node = db.find("farm_nodes", "farm_node_id", Db.str(element.getAsJsonObject(), "farm_node_id"));
            double hectares = Db.num(node, "area");
            totalHectares += hectares;
            JsonArray rows = new JsonArray();
            for (int i = 0; i < chemicals.size(); i++) {
                JsonObject chemical = chemicals.get(i).getAsJsonObject();
                double area = "2".equals(Db.str(chemical, "area_unit_id")) ? hectares * ACRES_PER_HECTARE : hectares;
                double amount = round(Db.num(chemical, "rate") * area);
                totals[i] += amount;
                JsonObject row = new JsonObject();
                row.add("farm_node_name", node.get("farm_node_name"));
                row.add("chemical_trade_name", chemical.get("trade_name"));
                row.addProperty("spray_rate_percent", "100");
                row.addProperty("default_spray_rate_percent", "100");
                row.addProperty("amount", String.valueOf(amount));
                row.addProperty("calculated_amount", String.valueOf(amount));
                row.addProperty("rate_unit", HarvestRoutes.label(db, "aVolumeUnits", Db.str(chemical, "rate_unit_id")));
                rows.add(row);
            }
            perBlock.add(Db.str(node, "farm_node_id"), rows);
        }
        reply.add("perBlockChemAmounts", perBlock);
        double output = Db.num(data, "sprayer_output_rate");
        if ("2".equals(Db.str(data, "sprayer_output_area_unit_id"))) {
            output *= ACRES_PER_HECTARE;
        }
        double tank = Db.num(data, "sprayer_output_tank_size");
        double tanks = tank > 0 ? round(output * totalHectares / tank) : 0;
        reply.addProperty("num_tanks", String.valueOf(Math.ceil(tanks)));
        reply.addProperty("num_tanks_calculated", String.valueOf(tanks));
        JsonArray total = new JsonArray();
        for (int i = 0; i < chemicals.size(); i++) {
            JsonObject chemical = chemicals.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("trade_name", chemical.get("trade_name"));
            row.addProperty("amount_unit_label", HarvestRoutes.label(db, "aVolumeUnits", Db.str(chemical, "rate_unit_id")));
            row.addProperty("amount", String.valueOf(round(totals[i])));
            row.addProperty("amount_calculated", String.valueOf(round(totals[i])));
            String perTank = String.valueOf(Math.ceil(tanks) > 0 ? round(totals[i] / Math.ceil(tanks)) : 0);
            row.addProperty("amount_per_tank", perTank);
            row.addProperty("amount_per_tank_calculated", perTank);
            total.add(row);
        }
        reply.add("totalChemAmounts", total);
        reply.add("phi_rei", phiRei(db, data, chemicals, blocks));
        return reply;
    }

    private static JsonArray phiRei(Db db, JsonObject data, JsonArray chemicals, JsonArray blocks) {
        int phiDays = 0;
        int reiHours = 0;
        for (JsonElement element : chemicals) {
            JsonObject chemical = db.find("chemicals", "chemical_id", Db.str(element.getAsJsonObject(), "chemical_id"));
            phiDays = Math.max(phiDays, (int) Db.num(chemical, "phi_days"));
            reiHours = Math.max(reiHours, (int) Db.num(chemical, "rei_hours"));
        }
        List<String> crops = new ArrayList<>();
        JsonArray rows = new JsonArray();
        for (JsonElement element : blocks) {
            String crop = Db.str(db.find("farm_nodes", "farm_node_id", Db.str(element.getAsJsonObject(), "farm_node_id")), "crop_type_label");
            if (chemicals.size() == 0 || crops.contains(crop)) {
                continue;
            }
            crops.add(crop);
            JsonObject row = new JsonObject();
            row.addProperty("crop_name", crop);
            row.addProperty("PHI", phiDays * 24);
            row.addProperty("PHI_days", phiDays);
            row.addProperty("PHI_date", after(Db.str(data, "date"), phiDays * 24));
            row.addProperty("REI", reiHours);
            row.addProperty("REI_days", Math.round(reiHours / 24.0 * 10) / 10.0);
            row.addProperty("REI_date", after(Db.str(data, "date"), reiHours));
            rows.add(row);
        }
        return rows;
    }

    private static String after(String date, int hours) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            return format.format(calendar.getTime());
        } catch (java.text.ParseException e) {
            return "";
        }
    }
}

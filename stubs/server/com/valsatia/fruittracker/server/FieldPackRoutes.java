package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Field pack events, the caches master scanning works from, and the masters the devices upload
 * onto pallets.
 */
class FieldPackRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/fieldpack/action/getFieldPackEvents", r -> PackRoutes.eventList(db, r, "fieldpack"));

        server.route("/croptracker/fieldpack/action/getFieldPackEventForm", r -> {
            JsonObject form = new JsonObject();
            form.add("products", PackRoutes.products(db, r.orgId));
            form.add("responsible_people", PackRoutes.people(db, r.orgId));
            JsonObject event = PackRoutes.event(db, r, r.opt("event_id", "null"), "fieldpack");
            if (event != null) {
                JsonObject read = event.deepCopy();
                JsonObject products = PackRoutes.productsWithWaxLots(event);
                JsonObject selected = new JsonObject();
                for (String id : products.keySet()) {
                    selected.add(id, products.getAsJsonObject(id).get("product_title"));
                }
                read.add("selected_products", selected);
                read.add("products", products);
                JsonObject nodes = new JsonObject();
                for (JsonElement node : blocks(event)) {
                    JsonObject locked = new JsonObject();
                    String id = Db.str(node.getAsJsonObject(), "farm_node_id");
                    locked.addProperty("locked", !db.where("masters", m -> Db.is(m, "event_id", Db.str(event, "event_id")) && Db.is(m, "farm_node_id", id)).isEmpty());
                    nodes.add(id, locked);
                }
                read.add("selected_nodes", nodes);
                form.add("event", read);
            }
            return form;
        });

        StubServer.Handler save = r -> PackRoutes.saveEvent(db, r, "fieldpack");
        server.route("/croptracker/fieldpack/action/insertFieldPackEvent", save);
        server.route("/croptracker/fieldpack/action/updateFieldPackEvent", save);

        server.route("/croptracker/fieldpack/action/getScanningCaches", r -> {
            JsonObject event = PackRoutes.event(db, r, r.param("eventId"), "fieldpack");
            if (event == null || blocks(event).size() == 0) {
                return new JsonArray();
            }
            JsonObject caches = new JsonObject();
            caches.add("products", PackRoutes.products(db, r.orgId));
            caches.add("master_styles", db.options("master_styles"));
            JsonArray nodes = new JsonArray();
            for (JsonElement element : blocks(event)) {
                JsonObject node = new JsonObject();
                node.addProperty("farm_node_id", element.getAsJsonObject().get("farm_node_id").getAsInt());
                node.add("farm_node_type_id", element.getAsJsonObject().get("farm_node_type_id"));
                node.add("farm_node_name", element.getAsJsonObject().get("farm_node_name"));
                nodes.add(node);
            }
            caches.add("farm_nodes", nodes);
            JsonObject palletMasters = new JsonObject();
            for (JsonElement palletId : JsonParser.parseString(r.opt("aPalletIds", "[]")).getAsJsonArray()) {
                palletMasters.add(palletId.getAsString(), Db.array(db.where("masters", "pallet_id", palletId.getAsString())));
            }
            caches.add("aPalletMasters", palletMasters);
            return caches;
        });

        // Each master joins its pallet unless its tag was already scanned.
        server.route("/croptracker/fieldpack/action/syncMasters", r -> {
            JsonObject results = new JsonObject();
            for (JsonElement element : JsonParser.parseString(r.param("aMasters")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                String scanCode = Db.str(sent, "scanCode");
                JsonObject result = new JsonObject();
                JsonObject pallet = PackRoutes.pallet(db, r, Db.str(sent, "palletId"));
                if (!db.where("masters", m -> Db.is(m, "scan_code", scanCode) && Db.is(m, "org_id", r.orgId)).isEmpty()) {
                    result.addProperty("error", scanCode + " has already been scanned");
                } else if (pallet == null) {
                    result.addProperty("error", "Pallet " + Db.str(sent, "palletId") + " was not found");
                } else {
                    addMaster(db, r.orgId, scanCode, pallet, Db.str(sent, "farmNodeId"), Db.str(sent, "contactId"), Db.str(sent, "packedTimestamp"));
                    result.addProperty("result", "success");
                }
                results.add(scanCode, result);
            }
            return results;
        });

        server.route("/croptracker/fieldpack/action/bulkSaveMasters", r -> {
            JsonObject pallet = PackRoutes.pallet(db, r, r.param("palletId"));
            int count = r.intParam("numberOfMasters");
            JsonObject reply = new JsonObject();
            if (pallet == null) {
                reply.addProperty("error", "Pallet " + r.param("palletId") + " was not found.");
                return reply;
            }
            for (int i = 0; i < count; i++) {
                String scanCode = "MT-" + Db.str(pallet, "pallet_id") + "-" + (db.where("masters", "pallet_id", Db.str(pallet, "pallet_id")).size() + 1);
                addMaster(db, r.orgId, scanCode, pallet, r.opt("farmNodeId", ""), r.opt("contactId", "-1"), r.opt("packedTimestamp", "0"));
            }
            reply.addProperty("saved", count);
            return reply;
        });

        server.route("/croptracker/fieldpack/action/getViewPalletScreen", r -> {
            JsonObject pallet = PackRoutes.pallet(db, r, r.param("pallet_id"));
            if (pallet == null) {
                throw new ApiException("Pallet " + r.param("pallet_id") + " was not found.");
            }
            JsonObject product = db.find("products", "product_id", Db.str(pallet, "product_id"));
            JsonObject header = new JsonObject();
            header.add("pallet_tag", pallet.get("pallet_tag"));
            header.add("product_title", product.get("title"));
            header.addProperty("style_title", HarvestRoutes.label(db, "master_styles", Db.str(product, "style_id")));
            header.add("capacity", product.get("capacity"));
            JsonArray masters = new JsonArray();
            for (JsonObject master : db.where("masters", "pallet_id", Db.str(pallet, "pallet_id"))) {
                JsonObject row = master.deepCopy();
                JsonObject employee = db.find("employees", "contact_id", Db.str(master, "contact_id"));
                row.addProperty("contact_name", employee == null ? "" : CoreRoutes.displayName(employee));
                masters.add(row);
            }
            JsonObject reply = new JsonObject();
            reply.add("pallet", header);
            reply.add("masters", masters);
            return reply;
        });
    }

    private static JsonArray blocks(JsonObject event) {
        String text = Db.str(event, "aFarmNodeData");
        return text.isEmpty() ? new JsonArray() : JsonParser.parseString(text).getAsJsonArray();
    }

    private static void addMaster(Db db, int orgId, String scanCode, JsonObject pallet, String farmNodeId, String contactId, String packedTimestamp) {
        JsonObject master = new JsonObject();
        master.addProperty("scan_code", scanCode);
        master.addProperty("org_id", orgId);
        master.add("pallet_id", pallet.get("pallet_id"));
        master.add("event_id", pallet.get("event_id"));
        master.addProperty("farm_node_id", farmNodeId);
        master.addProperty("contact_id", contactId);
        master.addProperty("packed_timestamp", Long.parseLong(packedTimestamp.isEmpty() ? "0" : packedTimestamp));
        db.table("masters").add(master);
        List<JsonObject> onPallet = db.where("masters", "pallet_id", Db.str(pallet, "pallet_id"));
        pallet.addProperty("masters", onPallet.size());
    }
}

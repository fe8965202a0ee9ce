package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


/**
 * Production practice events: the paged list, the form and saving.
 */
class ProdPracRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/productionpractice/action/getProductionPracticeEvents", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject event : CoreRoutes.eventPage(db, r, "production_practice", e -> true)) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.addProperty("date", ShippingRoutes.date(Db.num(event, "date")));
                row.addProperty("activity", HarvestRoutes.label(db, "practice_activities", Db.str(event, "activity_id")));
                JsonArray names = new JsonArray();
                if (event.has("farm_node_id")) {
                    for (JsonElement id : event.getAsJsonArray("farm_node_id")) {
                        names.add(Db.str(db.find("farm_nodes", "farm_node_id", id.getAsString()), "farm_node_name"));
                    }
                }
                row.add("farm_node_names", names);
                row.add("notes", event.get("notes"));
                row.add("comments", event.get("comments"));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/productionpractice/action/getProdPracForm", r -> {
            JsonObject form = new JsonObject();
            form.add("activities", db.options("practice_activities"));
            form.add("statuses", db.options("statuses"));
            form.add("equipment", db.options("practice_equipment"));
            form.add("categories", db.options("practice_categories"));
            JsonObject event = find(db, r, r.opt("event_id", ""));
            if (event != null) {
                JsonObject read = event.deepCopy();
                read.add("event_timestamp", event.get("date"));
                read.add("event_timestamp_end", event.get("date_end"));
                form.add("event", read);
            }
            return form;
        });

        StubServer.Handler save = r -> {
            JsonObject data = JsonParser.parseString(r.param("aEventData")).getAsJsonObject();
            JsonObject event = r.path.endsWith("updateProdPracEvent") ? find(db, r, Db.str(data, "event_id")) : new JsonObject();
            JsonObject reply = new JsonObject();
            if (event == null) {
                reply.addProperty("error", "Event " + Db.str(data, "event_id") + " was not found.");
                return reply;
            }
            for (String key : data.keySet()) {
                if (!key.equals("event_id")) {
                    event.add(key, data.get(key));
                }
            }
            if (!event.has("event_id")) {
                event.addProperty("org_id", r.orgId);
                event.addProperty("event_type", "production_practice");
                db.insert("events", "event_id", event);
            }
            reply.add("event_id", event.get("event_id"));
            return reply;
        };
        server.route("/croptracker/productionpractice/action/insertProdPracEvent", save);
        server.route("/croptracker/productionpractice/action/updateProdPracEvent", save);
    }

    private static JsonObject find(Db db, Request r, String eventId) {
        return db.where("events", e -> Db.is(e, "event_id", eventId) && Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", "production_practice"))
                .stream().findFirst().orElse(null);
    }
}

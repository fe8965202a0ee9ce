package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Production practice events: the paged list, the form and saving.
 */
class ProdPracRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/productionpractice/action/getProductionPracticeEvents", r -> {
            List<JsonObject> events = db.where("events", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", "production_practice"));
            events.sort((a, b) -> Integer.compare(b.get("event_id").getAsInt(), a.get("event_id").getAsInt()));
            int start = Integer.parseInt(r.opt("start", "0"));
            JsonArray rows = new JsonArray();
            for (JsonObject event : events.subList(Math.min(start, events.size()), Math.min(start + 20, events.size()))) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.addProperty("date", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date((long) Db.num(event, "date") * 1000)));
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

package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Receiving events: a truck arrives with pallets ("incoming_pallets"); each pallet unloaded goes
 * into one of the event's transactions, and can be loaded back.
 */
class ReceivingRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/receiving/action/getReceivingEvents", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject event : CoreRoutes.eventPage(db, r, "receiving", e -> true)) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.addProperty("date", ShippingRoutes.date(Db.num(event, "date")));
                row.addProperty("summary", "<b>" + unloaded(db, event).size() + "</b> of " + event.getAsJsonArray("incoming_pallets").size() + " pallet(s) unloaded");
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/receiving/action/getReceivingEvent", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            JsonObject read = new JsonObject();
            read.add("event_id", event.get("event_id"));
            JsonObject location = db.find("locations", "location_id", Db.str(event, "receiving_location_id"));
            read.addProperty("receiving_location_name", location == null ? "" : Db.str(location, "name"));
            read.add("loaded_pallets", loaded(db, event));
            JsonObject transactions = TransactionRoutes.eventTransactions(db, Db.str(event, "event_id"));
            read.add("event_transactions", transactions);
            read.add("event_transactions_detailed", transactions);
            read.add("unloaded_pallets", unloadedRows(db, event));
            JsonObject reply = new JsonObject();
            reply.add("event", read);
            return reply;
        });

        server.route("/croptracker/receiving/action/unloadPallets", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            for (JsonElement element : JsonParser.parseString(r.param("palletsToUnload")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                String palletId = Db.str(sent, "pallet_id");
                if (!incoming(event, palletId) || db.find("receiving_unloads", "pallet_id", palletId) != null) {
                    continue;
                }
                JsonObject unload = new JsonObject();
                unload.add("event_id", event.get("event_id"));
                unload.addProperty("pallet_id", palletId);
                String transactionId = Db.str(sent, "transaction_id");
                unload.addProperty("transaction_id", transactionId.isEmpty() ? r.opt("transaction_id", "") : transactionId);
                unload.addProperty("time", System.currentTimeMillis() / 1000);
                db.insert("receiving_unloads", "unload_id", unload);
                db.find("pallets", "pallet_id", palletId).addProperty("status_id", "1");
            }
            JsonObject reply = new JsonObject();
            reply.add("unloaded_pallets", unloadedRows(db, event));
            reply.add("detailed_transaction", TransactionRoutes.detailed(db, r.opt("transaction_id", "")));
            reply.add("loaded_pallets", loaded(db, event));
            return reply;
        });

        server.route("/croptracker/receiving/action/loadPallet", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            String palletId = r.param("pallet_id");
            if (db.delete("receiving_unloads", u -> Db.is(u, "event_id", Db.str(event, "event_id")) && Db.is(u, "pallet_id", palletId))) {
                db.find("pallets", "pallet_id", palletId).addProperty("status_id", "5");
            }
            JsonObject reply = new JsonObject();
            reply.add("detailed_transaction", TransactionRoutes.detailed(db, r.opt("transaction_id", "")));
            reply.add("loaded_pallets", loaded(db, event));
            return reply;
        });

        server.route("/croptracker/receiving/action/getTransactionDetails", r -> TransactionRoutes.card(db, r.param("transaction_id")));
    }

    private static JsonObject event(Db db, Request r, String eventId) throws ApiException {
        JsonObject event = PackRoutes.event(db, r, eventId, "receiving");
        if (event == null) {
            throw new ApiException("Receiving event " + eventId + " was not found.");
        }
        return event;
    }

    private static boolean incoming(JsonObject event, String palletId) {
        for (JsonElement id : event.getAsJsonArray("incoming_pallets")) {
            if (Db.text(id).equals(palletId)) {
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> unloaded(Db db, JsonObject event) {
        return db.where("receiving_unloads", "event_id", Db.str(event, "event_id"));
    }

    /** The pallets still on the truck, keyed by the code on their tags. */
    private static JsonObject loaded(Db db, JsonObject event) {
        JsonObject loaded = new JsonObject();
        for (JsonElement id : event.getAsJsonArray("incoming_pallets")) {
            if (db.find("receiving_unloads", "pallet_id", Db.text(id)) == null) {
                JsonObject pallet = row(db, db.find("pallets", "pallet_id", Db.text(id)), null);
                loaded.add(Db.str(pallet, "scan_code"), pallet);
            }
        }
        return loaded;
    }

    private static JsonArray unloadedRows(Db db, JsonObject event) {
        JsonArray rows = new JsonArray();
        for (JsonObject unload : unloaded(db, event)) {
            rows.add(row(db, db.find("pallets", "pallet_id", Db.str(unload, "pallet_id")), unload));
        }
        return rows;
    }

    private static JsonObject row(Db db, JsonObject pallet, JsonObject unload) {
        JsonObject row = ShippingRoutes.palletItem(db, pallet);
        row.addProperty("status", unload == null ? "On truck" : "Unloaded");
        row.addProperty("time", ShippingRoutes.date(unload == null ? Db.num(pallet, "added_timestamp") : Db.num(unload, "time")));
        String transactionId = unload == null ? "" : Db.str(unload, "transaction_id");
        JsonObject transaction = db.find("transactions", "transaction_id", transactionId);
        row.addProperty("transaction_id", transactionId);
        row.addProperty("transaction_display", transaction == null ? "" : TransactionRoutes.display(db, transaction));
        return row;
    }
}

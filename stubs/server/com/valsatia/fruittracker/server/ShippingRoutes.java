package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shipping events and the truck's lane: the pallets and harvest inventory loaded on it, each under
 * a transaction, and what is still available to load.
 */
class ShippingRoutes {
    private static final String[] EVENT_FIELDS = {"checkout_ts", "waybill_number", "responsible_person_contact_id", "carrier_contact_id",
            "truck_id", "trailer_id", "shipping_location_id", "loading_bay_location_id", "customer_contact_id", "customer_address_id",
            "comments", "notes", "inspection_passed", "vehicle_covered", "corrective_action", "problem", "action_taken"};

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/shipping/action/getShippingEvents", r -> {
            boolean hideShipped = "true".equals(r.opt("hideShippedEvents", "false"));
            JsonArray rows = new JsonArray();
            for (JsonObject event : CoreRoutes.eventPage(db, r, "shipping", e -> !(hideShipped && !Db.str(e, "shipped_ts").isEmpty()))) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.addProperty("reference_number", "#" + Db.str(event, "event_id"));
                row.addProperty("date", date(Db.num(event, "date")));
                int pallets = db.where("shipping_loads", l -> Db.is(l, "event_id", Db.str(event, "event_id")) && Db.is(l, "type", "pallet")).size();
                JsonObject customer = db.find("contacts", "contact_id", Db.str(event, "customer_contact_id"));
                row.addProperty("summary", "<b>" + pallets + "</b> pallet(s) loaded" + (customer == null ? "" : " for " + Db.str(customer, "display_name")));
                row.addProperty("croptracker_event_shipping_shipped_ts", Db.str(event, "shipped_ts"));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/shipping/action/insertShippingEvent", r -> {
            JsonObject data = JsonParser.parseString(r.param("aEventData")).getAsJsonObject();
            JsonObject event = new JsonObject();
            event.addProperty("org_id", r.orgId);
            event.addProperty("event_type", "shipping");
            event.addProperty("shipped_ts", "");
            event.addProperty("date", System.currentTimeMillis() / 1000);
            db.insert("events", "event_id", event);
            save(db, r, event, data);
            JsonObject reply = Db.status("success");
            reply.add("event_id", event.get("event_id"));
            return reply;
        });

        server.route("/croptracker/shipping/action/updateShippingEvent", r -> {
            JsonObject data = JsonParser.parseString(r.param("aEventData")).getAsJsonObject();
            JsonObject event = event(db, r, Db.str(data, "event_id"));
            save(db, r, event, data);
            JsonObject reply = Db.status("success");
            reply.add("event_id", event.get("event_id"));
            return reply;
        });

        server.route("/croptracker/shipping/action/getShippingEventForm", r -> {
            JsonObject event = db.where("events", e -> Db.is(e, "event_id", r.params.get("event_id")) && Db.is(e, "org_id", r.orgId)
                    && Db.is(e, "event_type", "shipping")).stream().findFirst().orElse(null);
            if (event == null) {
                return new JsonArray();
            }
            JsonObject form = new JsonObject();
            form.add("responsible_people", PackRoutes.people(db, r.orgId));
            form.add("carriers", ContactRoutes.contacts(db, r.orgId, "11"));
            form.add("trucks", ContactRoutes.named(db, "trucks", "truck_id", "truck_name", r.orgId, null));
            form.add("trailers", ContactRoutes.named(db, "trailers", "trailer_id", "trailer_name", r.orgId, null));
            form.add("locations", ContactRoutes.named(db, "locations", "location_id", "name", r.orgId, "building"));
            form.add("loading_bays", ContactRoutes.named(db, "locations", "location_id", "name", r.orgId, "loading_bay"));
            form.add("customers", ContactRoutes.contacts(db, r.orgId, "8"));
            form.add("destinations", ContactRoutes.named(db, "addresses", "public_address_id", "display", r.orgId, null));
            JsonObject read = new JsonObject();
            read.add("event_id", event.get("event_id"));
            read.add("event_timestamp", event.get("date"));
            for (String field : EVENT_FIELDS) {
                read.addProperty(field, Db.str(event, field));
            }
            read.addProperty("shipped_ts", Db.str(event, "shipped_ts"));
            JsonObject lane = lane(db, r, event, "");
            read.add("event_loaded_lane", lane.get("event_loaded_lane"));
            read.add("event_transactions_detailed", lane.get("event_transactions"));
            form.add("event", read);
            form.add("available", lane.get("available"));
            return form;
        });

        server.route("/croptracker/shipping/action/loadPallets", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            for (JsonElement item : JsonParser.parseString(r.param("palletsToLoad")).getAsJsonArray()) {
                JsonObject pallet = PackRoutes.pallet(db, r, Db.str(item.getAsJsonObject(), "pallet_id"));
                if (pallet != null) {
                    load(db, r, event, "pallet", Db.str(pallet, "pallet_id"), item.getAsJsonObject());
                }
            }
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/loadUnknownPallet", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            String scanCode = r.param("scan_code");
            JsonObject pallet = db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && scanCode(p).equals(scanCode)).stream().findFirst().orElse(null);
            JsonObject reply = new JsonObject();
            if (pallet == null) {
                reply.addProperty("error", "No pallet has the code " + scanCode + ".");
                return reply;
            }
            JsonObject loaded = db.find("shipping_loads", "pallet_id", Db.str(pallet, "pallet_id"));
            if (loaded != null) {
                reply.addProperty("error", "Pallet " + Db.str(pallet, "pallet_tag") + " is already loaded on shipment #" + Db.str(loaded, "event_id") + ".");
                return reply;
            }
            load(db, r, event, "pallet", Db.str(pallet, "pallet_id"), new JsonObject());
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/loadUnknownInventory", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            String scanCode = r.param("scan_code");
            JsonObject input = db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId)
                    && (Db.is(i, "rfid_label", scanCode) || Db.is(i, "tracking_code", scanCode))).stream().findFirst().orElse(null);
            JsonObject reply = new JsonObject();
            if (input == null) {
                reply.addProperty("error", "No harvest inventory has the code " + scanCode + ".");
                return reply;
            }
            String inventoryId = Db.str(input, "event_farm_node_inventory_id");
            JsonObject loaded = db.find("shipping_loads", "inventory_id", inventoryId);
            if (loaded != null) {
                reply.addProperty("error", "Harvest inventory " + scanCode + " is already loaded on shipment #" + Db.str(loaded, "event_id") + ".");
                return reply;
            }
            load(db, r, event, "inventory", inventoryId, new JsonObject());
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/getShippingInputByLabel", r -> {
            String label = r.param("label").trim();
            JsonArray options = new JsonArray();
            for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId)
                    && (Db.is(i, "rfid_label", label) || Db.is(i, "tracking_code", label)))) {
                JsonObject option = inventoryItem(db, input);
                boolean loaded = db.find("shipping_loads", "inventory_id", Db.str(input, "event_farm_node_inventory_id")) != null;
                option.addProperty("title", Db.str(input, "tracking_code") + " · " + Db.str(input, "rfid_label"));
                option.addProperty("subtitle", loaded ? "Already loaded on a shipment" : Db.str(option, "farm_node_name") + ", " + Db.str(input, "volume_amount") + " " + Db.str(input, "volume_unit"));
                option.addProperty("selectable", !loaded);
                options.add(option);
            }
            JsonObject reply = new JsonObject();
            reply.add("inventory_options", options);
            return reply;
        });

        server.route("/croptracker/shipping/action/loadInventory", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            for (JsonElement item : JsonParser.parseString(r.param("inventoryToLoad")).getAsJsonArray()) {
                String inventoryId = Db.str(item.getAsJsonObject(), "event_farm_node_inventory_id");
                HarvestRoutes.input(db, r, inventoryId);
                load(db, r, event, "inventory", inventoryId, item.getAsJsonObject());
            }
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/unloadPallet", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            db.delete("shipping_loads", l -> Db.is(l, "event_id", Db.str(event, "event_id")) && Db.is(l, "pallet_id", r.params.get("pallet_id")));
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/unloadInventory", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            db.delete("shipping_loads", l -> Db.is(l, "event_id", Db.str(event, "event_id")) && Db.is(l, "inventory_id", r.params.get("inventory_id")));
            return lane(db, r, event, r.opt("transaction_id", ""));
        });

        server.route("/croptracker/shipping/action/getTransactionDetails", r -> TransactionRoutes.card(db, r.param("transaction_id")));

        // Shipping needs a customer, and something on the truck; either can be overridden.
        server.route("/croptracker/shipping/action/shipShippingEvent", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            JsonArray warnings = new JsonArray();
            if (db.where("shipping_loads", "event_id", Db.str(event, "event_id")).isEmpty()) {
                warnings.add("Nothing is loaded on this truck.");
            }
            if (Db.str(event, "customer_contact_id").isEmpty()) {
                warnings.add("No customer is set for this shipment.");
            }
            if (warnings.size() > 0 && !"true".equals(r.opt("ignoreWarnings", "false"))) {
                JsonObject reply = new JsonObject();
                reply.add("warnings", warnings);
                return reply;
            }
            event.addProperty("shipped_ts", String.valueOf(System.currentTimeMillis() / 1000));
            return Db.status("success");
        });

        server.route("/croptracker/shipping/action/cancelShippingEvent", r -> {
            event(db, r, r.param("event_id")).addProperty("shipped_ts", "");
            return Db.status("success");
        });

        server.route("/croptracker/shipping/action/getLinkableTransactions", r -> {
            String eventId = r.param("event_id");
            JsonArray rows = new JsonArray();
            JsonObject create = new JsonObject();
            create.addProperty("transaction_id", "-1");
            create.addProperty("title", "Create a new transaction");
            create.addProperty("subtitle", "");
            rows.add(create);
            for (JsonObject transaction : db.where("transactions", "org_id", r.orgId)) {
                String id = Db.str(transaction, "transaction_id");
                if (db.where("transaction_events", t -> Db.is(t, "transaction_id", id) && Db.is(t, "event_id", eventId)).isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("transaction_id", id);
                    row.addProperty("title", TransactionRoutes.display(db, transaction));
                    row.addProperty("subtitle", TransactionRoutes.contactName(db, transaction));
                    rows.add(row);
                }
            }
            return rows;
        });

        server.route("/croptracker/shipping/action/insertTransactionEvent", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            TransactionRoutes.transaction(db, r, r.param("transaction_id"));
            JsonObject link = new JsonObject();
            link.addProperty("transaction_id", r.param("transaction_id"));
            link.add("event_id", event.get("event_id"));
            db.insert("transaction_events", "transaction_event_id", link);
            return TransactionRoutes.eventTransactions(db, Db.str(event, "event_id"));
        });

        server.route("/croptracker/shipping/action/deleteTransactionEvent", r -> {
            JsonObject event = event(db, r, r.param("event_id"));
            db.delete("transaction_events", t -> Db.is(t, "transaction_event_id", r.params.get("transaction_event_id")));
            return TransactionRoutes.eventTransactions(db, Db.str(event, "event_id"));
        });
    }

    static String date(double seconds) {
        return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US).format(new Date((long) seconds * 1000));
    }

    /** The code on a pallet's tag, as the app tells pallets from harvest labels: it starts with PALLET. */
    static String scanCode(JsonObject pallet) {
        return "PALLET-" + Db.str(pallet, "pallet_id");
    }

    private static JsonObject event(Db db, Request r, String eventId) throws ApiException {
        JsonObject event = PackRoutes.event(db, r, eventId, "shipping");
        if (event == null) {
            throw new ApiException("Shipping event " + eventId + " was not found.");
        }
        return event;
    }

    private static void save(Db db, Request r, JsonObject event, JsonObject data) throws ApiException {
        if (data.has("date")) {
            event.addProperty("date", (long) Db.num(data, "date"));
        }
        for (String field : EVENT_FIELDS) {
            if (data.has(field)) {
                event.addProperty(field, Db.str(data, field));
            }
        }
        if (data.has("pallets")) {
            for (JsonElement item : data.getAsJsonArray("pallets")) {
                JsonObject row = item.getAsJsonObject();
                boolean pallet = "pallet".equals(Db.str(row, "type"));
                String id = Db.str(row, pallet ? "pallet_id" : "event_farm_node_inventory_id");
                if (pallet ? PackRoutes.pallet(db, r, id) != null : HarvestRoutes.input(db, r, id) != null) {
                    load(db, r, event, pallet ? "pallet" : "inventory", id, row);
                }
            }
        }
    }

    /**
     * Puts a pallet or inventory on the truck, or moves it to another transaction when already there;
     * an item without a transaction takes the request's.
     */
    static void load(Db db, Request r, JsonObject event, String type, String id, JsonObject item) {
        String column = type.equals("pallet") ? "pallet_id" : "inventory_id";
        JsonObject load = db.where("shipping_loads", l -> Db.is(l, "event_id", Db.str(event, "event_id")) && Db.is(l, column, id))
                .stream().findFirst().orElse(null);
        if (load == null) {
            if (db.find("shipping_loads", column, id) != null) {
                return;
            }
            load = new JsonObject();
            load.addProperty("org_id", r.orgId);
            load.add("event_id", event.get("event_id"));
            load.addProperty("type", type);
            load.addProperty(column, id);
            load.addProperty("time", System.currentTimeMillis() / 1000);
            load.addProperty("transaction_id", "");
            db.insert("shipping_loads", "load_id", load);
        }
        String transactionId = item.has("transaction_id") ? Db.str(item, "transaction_id") : r.opt("transaction_id", "");
        if (!transactionId.isEmpty() || "true".equals(Db.str(item, "unset"))) {
            load.addProperty("transaction_id", transactionId);
        }
    }

    /** The lane payload: what is on the truck, its transactions, the selected one's progress, and what is left to load. */
    static JsonObject lane(Db db, Request r, JsonObject event, String transactionId) {
        String eventId = Db.str(event, "event_id");
        JsonArray loaded = new JsonArray();
        for (JsonObject load : db.where("shipping_loads", "event_id", eventId)) {
            JsonObject item;
            if ("pallet".equals(Db.str(load, "type"))) {
                item = palletItem(db, db.find("pallets", "pallet_id", Db.str(load, "pallet_id")));
            } else {
                item = inventoryItem(db, db.find("harvest_inputs", "event_farm_node_inventory_id", Db.str(load, "inventory_id")));
            }
            item.addProperty("status", "Loaded");
            item.addProperty("time", date(Db.num(load, "time")));
            item.addProperty("transaction_id", Db.str(load, "transaction_id"));
            JsonObject transaction = db.find("transactions", "transaction_id", Db.str(load, "transaction_id"));
            item.addProperty("transaction_display", transaction == null ? "" : TransactionRoutes.display(db, transaction));
            loaded.add(item);
        }
        JsonObject available = new JsonObject();
        JsonObject pallets = new JsonObject();
        for (JsonObject pallet : db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && !Db.is(p, "status_id", "5")
                && db.find("shipping_loads", "pallet_id", Db.str(p, "pallet_id")) == null)) {
            JsonObject item = palletItem(db, pallet);
            item.addProperty("status", "Available");
            item.addProperty("time", date(Db.num(pallet, "added_timestamp")));
            pallets.add(scanCode(pallet), item);
        }
        JsonObject inventory = new JsonObject();
        for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId)
                && db.find("shipping_loads", "inventory_id", Db.str(i, "event_farm_node_inventory_id")) == null)) {
            JsonObject item = inventoryItem(db, input);
            inventory.add(Db.str(item, "scan_code"), item);
        }
        available.add("pallets", pallets);
        available.add("inventory", inventory);
        JsonObject lane = new JsonObject();
        lane.add("event_loaded_lane", loaded);
        lane.add("detailed_transaction", TransactionRoutes.detailed(db, transactionId));
        lane.add("event_transactions", TransactionRoutes.eventTransactions(db, eventId));
        lane.add("available", available);
        return lane;
    }

    static JsonObject palletItem(Db db, JsonObject pallet) {
        JsonObject product = db.find("products", "product_id", Db.str(pallet, "product_id"));
        JsonObject item = new JsonObject();
        item.addProperty("type", "pallet");
        item.addProperty("scan_code", scanCode(pallet));
        item.addProperty("pallet_id", Db.str(pallet, "pallet_id"));
        item.add("pallet_tag", pallet.get("pallet_tag"));
        item.addProperty("product_id", Db.str(pallet, "product_id"));
        item.addProperty("product_name", product == null ? "" : Db.str(product, "title"));
        item.addProperty("units", Db.str(pallet, "units"));
        item.addProperty("event_id", Db.str(pallet, "event_id"));
        item.addProperty("pallet_type_id", Db.str(pallet, "pallet_type_id"));
        return item;
    }

    static JsonObject inventoryItem(Db db, JsonObject input) {
        JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id"));
        JsonObject item = new JsonObject();
        item.addProperty("type", "inventory");
        item.addProperty("scan_code", Db.str(input, "rfid_label"));
        item.add("tracking_code", input.get("tracking_code"));
        item.addProperty("farm_node_name", Db.str(block, "farm_node_name"));
        item.addProperty("variety_name", Db.str(block, "variety"));
        item.addProperty("volume_amount", Db.str(input, "volume_amount"));
        item.addProperty("volume_unit_label", Db.str(input, "volume_unit"));
        item.addProperty("event_type_id", "3");
        item.addProperty("event_farm_node_inventory_id", Db.str(input, "event_farm_node_inventory_id"));
        return item;
    }
}

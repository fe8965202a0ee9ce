package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transactions (consignment orders and sales, transfers, ...) with their line items, and their
 * links to shipping and receiving events. Progress on a line item is the units of that product
 * loaded under the transaction.
 */
class TransactionRoutes {
    private static final Map<String, String> TYPES = new HashMap<>();
    private static final String[] FIELDS = {"transaction_status_id", "transaction_number", "reference_number", "supplier_contact_id",
            "shipping_address_id", "shipping_location_id", "transaction_order_ts", "transaction_ship_ts", "transaction_deliver_ts",
            "default_appointment_ts", "default_authorisation_code", "notes"};

    static {
        TYPES.put("1", "Sales Order");
        TYPES.put("2", "Purchase Order");
        TYPES.put("3", "Consignment Order");
        TYPES.put("4", "Consignment Sale");
        TYPES.put("5", "Transfer");
        TYPES.put("6", "Return");
    }

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/transaction/action/getTransactions", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject transaction : db.where("transactions", "org_id", r.orgId)) {
                JsonObject row = new JsonObject();
                row.add("transaction_id", transaction.get("transaction_id"));
                row.add("transaction_type_id", transaction.get("transaction_type_id"));
                row.addProperty("display", display(db, transaction));
                row.addProperty("transaction_type_name", TYPES.get(Db.str(transaction, "transaction_type_id")));
                row.addProperty("contact_name", contactName(db, transaction));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/transaction/action/getTransaction", r -> {
            JsonObject form = new JsonObject();
            JsonObject suppliers = ContactRoutes.contacts(db, r.orgId, "8");
            for (Map.Entry<String, JsonElement> supplier : ContactRoutes.contacts(db, r.orgId, "2").entrySet()) {
                suppliers.add(supplier.getKey(), supplier.getValue());
            }
            form.add("aSuppliers", suppliers);
            form.add("aShippingAddresses", ContactRoutes.named(db, "addresses", "public_address_id", "display", r.orgId, null));
            form.add("aShippingLocations", ContactRoutes.named(db, "locations", "location_id", "name", r.orgId, "building"));
            form.add("aProducts", PackRoutes.products(db, r.orgId));
            String id = r.opt("transaction_id", "");
            if (!id.isEmpty() && !id.equals("null")) {
                JsonObject read = transaction(db, r, id).deepCopy();
                read.addProperty("shipping_public_address_id", Db.str(read, "shipping_address_id"));
                read.add("line_items", Db.array(db.where("transaction_line_items", "transaction_id", id)));
                form.add("transaction", read);
            }
            return form;
        });

        StubServer.Handler save = r -> {
            JsonObject transaction;
            if (r.path.endsWith("updateTransaction")) {
                transaction = transaction(db, r, r.param("transaction_id"));
            } else {
                transaction = new JsonObject();
                transaction.addProperty("org_id", r.orgId);
                transaction.addProperty("transaction_type_id", r.param("transaction_type_id"));
                transaction.addProperty("transaction_status_id", "70");
                db.insert("transactions", "transaction_id", transaction);
                transaction.addProperty("order_id", Db.str(transaction, "transaction_id"));
            }
            for (String field : FIELDS) {
                if (r.params.containsKey(field)) {
                    transaction.addProperty(field, r.params.get(field));
                }
            }
            String id = Db.str(transaction, "transaction_id");
            for (JsonElement element : JsonParser.parseString(r.opt("line_items", "[]")).getAsJsonArray()) {
                JsonObject sent = element.getAsJsonObject();
                JsonObject item = db.find("transaction_line_items", "transaction_line_item_id", Db.str(sent, "transaction_line_item_id"));
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("transaction_id", id);
                    db.insert("transaction_line_items", "transaction_line_item_id", item);
                }
                for (String field : new String[]{"product_id", "units", "notes"}) {
                    item.addProperty(field, Db.str(sent, field));
                }
            }
            JsonObject reply = Db.status("success");
            reply.addProperty("transaction_id", id);
            return reply;
        };
        server.route("/croptracker/transaction/action/insertTransaction", save);
        server.route("/croptracker/transaction/action/updateTransaction", save);

        server.route("/croptracker/transaction/action/deleteTransaction", r -> {
            String id = r.param("transaction_id");
            boolean deleted = db.delete("transactions", t -> Db.is(t, "transaction_id", id) && Db.is(t, "org_id", r.orgId));
            if (deleted) {
                db.delete("transaction_line_items", i -> Db.is(i, "transaction_id", id));
                db.delete("transaction_events", t -> Db.is(t, "transaction_id", id));
            }
            return Db.status(deleted ? "success" : "Transaction " + id + " was not found.");
        });

        server.route("/croptracker/transaction/action/deleteTransactionLineItem", r -> {
            String id = r.param("line_item_id");
            return Db.status(db.delete("transaction_line_items", i -> Db.is(i, "transaction_line_item_id", id)) ? "success" : "Not found");
        });
    }

    static JsonObject transaction(Db db, Request r, String id) throws ApiException {
        JsonObject transaction = db.where("transactions", t -> Db.is(t, "transaction_id", id) && Db.is(t, "org_id", r.orgId)).stream().findFirst().orElse(null);
        if (transaction == null) {
            throw new ApiException("Transaction " + id + " was not found.");
        }
        return transaction;
    }

    static String display(Db db, JsonObject transaction) {
        String number = Db.str(transaction, "transaction_number");
        return TYPES.get(Db.str(transaction, "transaction_type_id")) + " #" + (number.isEmpty() ? Db.str(transaction, "transaction_id") : number);
    }

    static String contactName(Db db, JsonObject transaction) {
        JsonObject contact = db.find("contacts", "contact_id", Db.str(transaction, "supplier_contact_id"));
        return contact == null ? "" : Db.str(contact, "display_name");
    }

    /** A transaction as the spinners and cards show it. */
    static JsonObject row(Db db, JsonObject transaction) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"transaction_id", "transaction_type_id", "order_id", "transaction_number", "reference_number"}) {
            row.addProperty(field, Db.str(transaction, field));
        }
        row.addProperty("transaction_type", TYPES.get(Db.str(transaction, "transaction_type_id")));
        row.addProperty("transaction_ship_date", Db.str(transaction, "transaction_ship_ts").isEmpty() ? "" : ShippingRoutes.date(Db.num(transaction, "transaction_ship_ts")));
        row.addProperty("customer_name", contactName(db, transaction));
        row.addProperty("supplier_name", contactName(db, transaction));
        JsonObject address = db.find("addresses", "public_address_id", Db.str(transaction, "shipping_address_id"));
        row.addProperty("shipping_address_name", address == null ? "" : Db.str(address, "display"));
        JsonObject location = db.find("locations", "location_id", Db.str(transaction, "shipping_location_id"));
        row.addProperty("shipping_location_name", location == null ? "" : Db.str(location, "name"));
        row.addProperty("transaction_display", display(db, transaction));
        return row;
    }

    /** A transaction's card on the RFID screens, and the line items the load-truck screen shows. */
    static JsonObject card(Db db, String transactionId) {
        JsonObject transaction = db.find("transactions", "transaction_id", transactionId);
        JsonObject card = transaction == null ? new JsonObject() : row(db, transaction);
        card.addProperty("card_display", transaction == null ? "" : display(db, transaction));
        card.add("line_items", detailed(db, transactionId).get("line_items"));
        return card;
    }

    /** The transactions linked to an event, keyed by link, as the transaction spinners read them. */
    static JsonObject eventTransactions(Db db, String eventId) {
        JsonObject linked = new JsonObject();
        for (JsonObject link : db.where("transaction_events", "event_id", eventId)) {
            JsonObject transaction = db.find("transactions", "transaction_id", Db.str(link, "transaction_id"));
            if (transaction == null) {
                continue;
            }
            JsonObject row = row(db, transaction);
            row.addProperty("transaction_event_id", Db.str(link, "transaction_event_id"));
            linked.add(Db.str(link, "transaction_event_id"), row);
        }
        return linked;
    }

    /** Each line item with the units of its product loaded (shipping) or unloaded (receiving) under the transaction. */
    static JsonObject detailed(Db db, String transactionId) {
        JsonArray items = new JsonArray();
        for (JsonObject line : db.where("transaction_line_items", "transaction_id", transactionId)) {
            double progress = 0;
            List<JsonObject> moved = db.where("shipping_loads", l -> Db.is(l, "transaction_id", transactionId) && Db.is(l, "type", "pallet"));
            moved.addAll(db.where("receiving_unloads", "transaction_id", transactionId));
            for (JsonObject load : moved) {
                JsonObject pallet = db.find("pallets", "pallet_id", Db.str(load, "pallet_id"));
                if (pallet != null && Db.is(pallet, "product_id", Db.str(line, "product_id"))) {
                    progress += Db.num(pallet, "units");
                }
            }
            double total = Db.num(line, "units");
            JsonObject item = new JsonObject();
            JsonObject product = db.find("products", "product_id", Db.str(line, "product_id"));
            item.addProperty("product_name", product == null ? "" : Db.str(product, "title"));
            item.addProperty("progress", PackRoutes.number(progress));
            item.addProperty("total", PackRoutes.number(total));
            item.addProperty("remaining", PackRoutes.number(Math.max(0, total - progress)));
            item.addProperty("row_class", progress > total ? "warning" : "");
            items.add(item);
        }
        JsonObject detailed = new JsonObject();
        detailed.add("line_items", items);
        return detailed;
    }
}

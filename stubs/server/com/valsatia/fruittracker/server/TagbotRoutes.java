package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RFID tags linked to devices (carts and tablets, by their messaging token), and the RFID
 * shipping and receiving screens: an event's transactions as cards and its pallets by EPC.
 */
class TagbotRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/croptracker/action/getDeviceRFIDTags", r ->
                Db.array(db.where("rfid_tags", t -> Db.is(t, "org_id", r.orgId) && !Db.str(t, "device_id").isEmpty())));

        server.route("/croptracker/croptracker/action/linkDeviceRFIDTags", r -> {
            String deviceId = r.param("device_id");
            for (String id : r.list("aOrgRFIDTagIds")) {
                JsonObject tag = db.where("rfid_tags", t -> Db.is(t, "org_rfidtag_id", id) && Db.is(t, "org_id", r.orgId)).stream().findFirst().orElse(null);
                if (tag == null) {
                    return Db.status("Tag " + id + " was not found.");
                }
                tag.addProperty("device_id", deviceId);
                tag.addProperty("rfidtag_state", "Linked");
            }
            return Db.status("success");
        });

        server.route("/croptracker/croptracker/action/unlinkDeviceRFIDTag", r -> {
            JsonObject tag = db.where("rfid_tags", t -> Db.is(t, "org_rfidtag_id", r.params.get("org_rfidtag_id")) && Db.is(t, "org_id", r.orgId)
                    && Db.is(t, "device_id", r.params.get("device_id"))).stream().findFirst().orElse(null);
            if (tag == null) {
                return Db.status("That tag is not linked to this device.");
            }
            tag.addProperty("device_id", "");
            tag.addProperty("rfidtag_state", "Available");
            return Db.status("success");
        });

        server.route("/croptracker/rfid/action/addNewRFID", r -> {
            String label = r.param("epcName").trim();
            if (label.isEmpty() || db.find("rfid_tags", "org_rfidtag_label", label) != null) {
                return Db.status("A tag needs a label that no other tag has.");
            }
            JsonObject tag = new JsonObject();
            tag.addProperty("org_id", r.orgId);
            tag.addProperty("org_rfidtag_label", label);
            tag.addProperty("epc", r.param("epcCode").toUpperCase());
            tag.addProperty("rfidtag_state", "Available");
            tag.addProperty("locked", "0");
            db.insert("rfid_tags", "org_rfidtag_id", tag);
            return Db.status("ok");
        });

        server.route("/croptracker/shipping/action/getRFIDShippingScreen", r -> {
            JsonObject event = PackRoutes.event(db, r, r.param("event_id"), "shipping");
            if (event == null) {
                throw new ApiException("Shipping event " + r.param("event_id") + " was not found.");
            }
            JsonObject header = new JsonObject();
            header.addProperty("reference_number", Db.str(event, "event_id"));
            JsonObject customer = db.find("contacts", "contact_id", Db.str(event, "customer_contact_id"));
            header.addProperty("customer", customer == null ? "" : Db.str(customer, "display_name"));
            JsonObject address = db.find("addresses", "public_address_id", Db.str(event, "customer_address_id"));
            header.addProperty("customer_address", address == null ? "" : Db.str(address, "display"));
            return screen(db, event, header);
        });

        server.route("/croptracker/receiving/action/getRFIDReceivingScreen", r -> {
            JsonObject event = PackRoutes.event(db, r, r.param("event_id"), "receiving");
            if (event == null) {
                throw new ApiException("Receiving event " + r.param("event_id") + " was not found.");
            }
            JsonObject header = new JsonObject();
            header.addProperty("reference_number", Db.str(event, "event_id"));
            JsonObject supplier = db.find("contacts", "contact_id", Db.str(event, "supplier_contact_id"));
            header.addProperty("supplier", supplier == null ? "" : Db.str(supplier, "display_name"));
            JsonObject location = db.find("locations", "location_id", Db.str(event, "receiving_location_id"));
            header.addProperty("receiving_location", location == null ? "" : Db.str(location, "name"));
            JsonObject reply = screen(db, event, header);
            JsonObject pallets = new JsonObject();
            for (JsonElement id : event.getAsJsonArray("incoming_pallets")) {
                JsonObject pallet = db.find("pallets", "pallet_id", Db.text(id));
                JsonObject row = ShippingRoutes.palletItem(db, pallet);
                JsonObject supplierOfPallet = db.find("contacts", "contact_id", Db.str(pallet, "supplier_org_contact_id"));
                row.addProperty("supplier_contact_name", supplierOfPallet == null ? "" : Db.str(supplierOfPallet, "display_name"));
                pallets.add(Db.str(pallet, "epc").toUpperCase(), row);
            }
            reply.add("event_pallets", pallets);
            return reply;
        });

        // The line items of all the event's transactions, one row per product.
        server.route("/croptracker/receiving/action/getEventTotals", r -> {
            Map<String, double[]> byProduct = new LinkedHashMap<>();
            for (JsonObject link : db.where("transaction_events", "event_id", r.param("event_id"))) {
                for (JsonElement element : TransactionRoutes.detailed(db, Db.str(link, "transaction_id")).getAsJsonArray("line_items")) {
                    JsonObject item = element.getAsJsonObject();
                    double[] sums = byProduct.computeIfAbsent(Db.str(item, "product_name"), k -> new double[2]);
                    sums[0] += Db.num(item, "progress");
                    sums[1] += Db.num(item, "total");
                }
            }
            JsonArray totals = new JsonArray();
            for (Map.Entry<String, double[]> entry : byProduct.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("product_name", entry.getKey());
                row.addProperty("progress", PackRoutes.number(entry.getValue()[0]));
                row.addProperty("total", PackRoutes.number(entry.getValue()[1]));
                row.addProperty("remaining", PackRoutes.number(Math.max(0, entry.getValue()[1] - entry.getValue()[0])));
                row.addProperty("row_class", entry.getValue()[0] > entry.getValue()[1] ? "warning" : "");
                totals.add(row);
            }
            return totals;
        });
    }

    private static JsonObject screen(Db db, JsonObject event, JsonObject header) {
        JsonArray ids = new JsonArray();
        for (JsonObject link : db.where("transaction_events", "event_id", Db.str(event, "event_id"))) {
            JsonObject transaction = db.find("transactions", "transaction_id", Db.str(link, "transaction_id"));
            JsonObject id = new JsonObject();
            id.addProperty("transaction_id", Db.str(link, "transaction_id"));
            id.addProperty("order_id", Db.str(transaction, "order_id"));
            ids.add(id);
        }
        JsonObject reply = new JsonObject();
        reply.add("event", header);
        reply.add("transaction_ids", ids);
        return reply;
    }
}

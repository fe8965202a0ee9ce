package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Packing events, their inputs (taken from harvest inputs, whose available volume falls as they
 * are packed) and the pallets events make, for packing and field packing alike.
 */
class PackRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/packing/action/getPackingEvents", r -> eventList(db, r, "packing"));

        server.route("/croptracker/packing/action/getPackingEventForm", r -> {
            JsonObject form = new JsonObject();
            form.add("products", products(db, r.orgId));
            form.add("packing_locations", db.options("packing_locations"));
            form.add("responsible_people", people(db, r.orgId));
            JsonObject event = event(db, r, r.opt("event_id", "0"), "packing");
            if (event != null) {
                JsonObject read = event.deepCopy();
                read.add("products", productsWithWaxLots(event));
                form.add("event", read);
                form.add("previous_wax_lot", event.get("previous_wax_lot"));
            }
            return form;
        });

        StubServer.Handler savePacking = r -> saveEvent(db, r, "packing");
        server.route("/croptracker/packing/action/insertPackingEvent", savePacking);
        server.route("/croptracker/packing/action/updatePackingEvent", savePacking);

        server.route("/croptracker/packing/action/getPackingEventInputs", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject packInput : db.where("pack_inputs", p -> Db.is(p, "pack_event_id", r.params.get("packEventId")) && Db.is(p, "org_id", r.orgId))) {
                JsonObject input = db.find("harvest_inputs", "event_farm_node_inventory_id", Db.str(packInput, "inventory_id"));
                JsonObject row = new JsonObject();
                row.add("event_farm_node_inventory_id", input.get("event_farm_node_inventory_id"));
                row.add("tracking_code", input.get("tracking_code"));
                row.addProperty("location", Db.str(db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id")), "farm_node_name"));
                row.addProperty("volume_amount", Db.str(packInput, "packed_amount"));
                row.add("volume_unit", input.get("volume_unit"));
                row.add("rfid_label", input.get("rfid_label"));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/packing/action/removePackInputByInventory", r -> {
            boolean removed = db.delete("pack_inputs", p -> Db.is(p, "pack_event_id", r.params.get("packEventId"))
                    && Db.is(p, "inventory_id", r.params.get("farmNodeInventoryId")) && Db.is(p, "org_id", r.orgId));
            JsonObject reply = Db.status(removed ? "ok" : "error");
            reply.addProperty("message", removed ? "Input removed" : "That input is not in this event.");
            return reply;
        });

        server.route("/croptracker/packing/action/getEarmarkedInputs", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "earmarked_pack_event_id", r.params.get("packEventId")) && Db.is(i, "org_id", r.orgId))) {
                if (available(db, input) <= 0) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("inventory_id", input.get("event_farm_node_inventory_id"));
                row.add("tracking_code", input.get("tracking_code"));
                row.addProperty("volume_available", number(available(db, input)));
                row.add("volume_unit", input.get("volume_unit"));
                row.addProperty("farm_node_name", Db.str(db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id")), "farm_node_name"));
                row.add("rfid_label", input.get("rfid_label"));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/packing/action/getPackInfoByLabel", r -> {
            String code = r.param("harvestCode").trim();
            JsonArray rows = new JsonArray();
            for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId)
                    && (Db.is(i, "tracking_code", code) || Db.is(i, "rfid_label", code) || Db.str(i, "epc").equalsIgnoreCase(code)))) {
                JsonObject row = report(db, input, null);
                row.addProperty("status", "ok");
                row.add("event_farm_node_inventory_id", input.get("event_farm_node_inventory_id"));
                row.add("event_id", input.get("event_id"));
                row.add("farm_node_id", input.get("farm_node_id"));
                row.addProperty("event_type", "Harvest");
                row.addProperty("title", Db.str(input, "tracking_code") + " · " + Db.str(input, "rfid_label"));
                row.addProperty("subtitle", Db.str(row, "block") + ": " + Db.str(row, "volume_available") + " of " + Db.str(row, "volume_amount") + " " + Db.str(row, "units") + " available");
                row.addProperty("selectable", String.valueOf(available(db, input) > 0));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/packing/action/getPackInfoBySourceInventory", r -> report(db, input(db, r, r.params.get("sourceInventoryId")), null));

        server.route("/croptracker/packing/action/getPackInfoByInventory", r -> {
            JsonObject input = input(db, r, r.params.get("farmNodeInventoryId"));
            return report(db, input, packInput(db, r, r.params.get("packEventId"), r.params.get("farmNodeInventoryId")));
        });

        // A scanned or earmarked input joins the event, or packs more of it when it is already in.
        server.route("/croptracker/packing/action/addPackInputBySourceInventory", r -> {
            JsonObject input = input(db, r, r.params.get("farmNodeInventoryId"));
            double amount = amount(r);
            if (amount <= 0 || amount > available(db, input)) {
                return Db.status("Only " + number(available(db, input)) + " " + Db.str(input, "volume_unit") + " can be packed from this input.");
            }
            JsonObject packInput = packInput(db, r, r.params.get("packEventId"), r.params.get("farmNodeInventoryId"));
            if (packInput == null) {
                packInput = new JsonObject();
                packInput.addProperty("org_id", r.orgId);
                packInput.addProperty("pack_event_id", r.param("packEventId"));
                packInput.add("inventory_id", input.get("event_farm_node_inventory_id"));
                packInput.addProperty("packed_amount", "0");
                db.insert("pack_inputs", "pack_input_id", packInput);
            }
            packInput.addProperty("packed_amount", number(Db.num(packInput, "packed_amount") + amount));
            return Db.status("ok");
        });

        server.route("/croptracker/packing/action/updatePackInputByInventory", r -> {
            JsonObject input = input(db, r, r.params.get("farmNodeInventoryId"));
            JsonObject packInput = packInput(db, r, r.params.get("packEventId"), r.params.get("farmNodeInventoryId"));
            if (packInput == null) {
                return Db.status("That input is not in this event.");
            }
            double amount = amount(r);
            if (amount < 0 || amount > available(db, input) + Db.num(packInput, "packed_amount")) {
                return Db.status("That is more than the input holds.");
            }
            packInput.addProperty("packed_amount", number(amount));
            return Db.status("ok");
        });

        // Earmarked inputs not yet fully packed wait in the queue, oldest first; any input packed from is "packed".
        server.route("/croptracker/packing/action/getPackingInputQueue", r -> {
            List<JsonObject> inputs = db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId));
            inputs.sort((a, b) -> Double.compare(Db.num(a, "input_time"), Db.num(b, "input_time")));
            JsonArray queued = new JsonArray();
            JsonArray packed = new JsonArray();
            for (JsonObject input : inputs) {
                JsonObject item = new JsonObject();
                item.add("org_rfidtag_label", input.get("rfid_label"));
                item.add("tracking_code", input.get("tracking_code"));
                item.addProperty("location_name", Db.str(db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id")), "farm_node_name"));
                if (!Db.str(input, "earmarked_pack_event_id").isEmpty() && available(db, input) > 0) {
                    queued.add(item);
                }
                if (db.find("pack_inputs", "inventory_id", Db.str(input, "event_farm_node_inventory_id")) != null) {
                    packed.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("aQueuedInventoryItems", queued);
            reply.add("aPackedInventoryItems", packed);
            return reply;
        });

        StubServer.Handler outputs = r -> {
            JsonObject event = db.where("events", e -> Db.is(e, "event_id", r.params.get("event_id")) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
            if (event == null) {
                throw new ApiException("Event " + r.params.get("event_id") + " was not found.");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : JsonParser.parseString(Db.str(event, "products").isEmpty() ? "[]" : Db.str(event, "products")).getAsJsonArray()) {
                JsonObject product = db.find("products", "product_id", Db.str(element.getAsJsonObject(), "id"));
                List<JsonObject> pallets = db.where("pallets", p -> Db.is(p, "event_id", Db.str(event, "event_id")) && Db.is(p, "product_id", Db.str(product, "product_id")));
                JsonObject header = new JsonObject();
                header.addProperty("type", "product");
                header.add("product_id", product.get("product_id"));
                header.add("title", product.get("title"));
                header.addProperty("subtitle", pallets.size() + " pallet(s)");
                rows.add(header);
                for (JsonObject pallet : pallets) {
                    JsonObject row = new JsonObject();
                    row.addProperty("type", "pallet");
                    row.add("product_id", product.get("product_id"));
                    row.addProperty("pallet_id", Db.str(pallet, "pallet_id"));
                    row.addProperty("title", "Pallet " + Db.str(pallet, "pallet_tag"));
                    int masters = db.where("masters", "pallet_id", Db.str(pallet, "pallet_id")).size();
                    row.addProperty("subtitle", Db.str(pallet, "units") + " units, " + masters + " masters");
                    row.add("product_title", product.get("title"));
                    row.add("pallet_tag", pallet.get("pallet_tag"));
                    row.addProperty("units", Db.str(pallet, "units"));
                    row.addProperty("capacity", Db.str(product, "capacity"));
                    rows.add(row);
                }
            }
            return rows;
        };
        server.route("/croptracker/packing/action/getPalletOutputList", outputs);
        server.route("/croptracker/fieldpack/action/getPalletOutputList", outputs);

        server.route("/croptracker/packing/action/getPalletOutputForm", r -> {
            JsonObject form = new JsonObject();
            form.add("label_formats", db.options("label_formats"));
            form.add("suppliers", db.options("suppliers"));
            form.add("pallet_types", db.options("pallet_types"));
            form.add("products", products(db, r.orgId));
            JsonObject pallet = pallet(db, r, r.opt("pallet_id", ""));
            form.add("pallet", pallet == null ? new JsonObject() : pallet.deepCopy());
            JsonObject product = db.find("products", "product_id", r.opt("product_id", ""));
            form.addProperty("default_units", product == null ? "" : Db.str(product, "capacity"));
            return form;
        });

        server.route("/croptracker/packing/action/insertPallets", r -> {
            int count = r.intParam("number_of_pallets");
            JsonArray made = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject pallet = new JsonObject();
                pallet.addProperty("org_id", r.orgId);
                for (String key : new String[]{"event_id", "product_id", "added_timestamp", "units", "supplier_org_contact_id", "pallet_type_id", "label_id", "notes", "status_id", "pack_lot"}) {
                    pallet.addProperty(key, r.opt(key, ""));
                }
                db.insert("pallets", "pallet_id", pallet);
                pallet.addProperty("pallet_tag", "PAL-" + Db.str(pallet, "pallet_id"));
                made.add(pallet.get("pallet_id"));
            }
            JsonObject reply = Db.status("success");
            reply.add("pallet_ids", made);
            return reply;
        });

        server.route("/croptracker/packing/action/updatePallet", r -> {
            JsonObject pallet = pallet(db, r, r.param("pallet_id"));
            if (pallet == null) {
                throw new ApiException("Pallet " + r.param("pallet_id") + " was not found.");
            }
            for (String key : new String[]{"product_id", "added_timestamp", "units", "supplier_org_contact_id", "pallet_type_id", "label_id", "notes", "status_id", "pack_lot"}) {
                if (r.params.containsKey(key)) {
                    pallet.addProperty(key, r.params.get(key));
                }
            }
            return Db.status("success");
        });

        server.route("/croptracker/packing/action/deletePallet", r -> {
            boolean deleted = db.delete("pallets", p -> Db.is(p, "pallet_id", r.params.get("pallet_id")) && Db.is(p, "org_id", r.orgId));
            return Db.status(deleted ? "success" : "That pallet was not found.");
        });

        server.route("/croptracker/packing/action/getPalletTagAsImage", r -> {
            JsonObject pallet = pallet(db, r, r.params.get("pallet_id"));
            if (pallet == null) {
                throw new ApiException("Pallet " + r.params.get("pallet_id") + " was not found.");
            }
            JsonObject product = db.find("products", "product_id", Db.str(pallet, "product_id"));
            return HarvestRoutes.label(Db.str(pallet, "pallet_tag"), Db.str(product, "title"), Db.str(pallet, "units") + " units", "Lot " + Db.str(pallet, "pack_lot"));
        });

        server.route("/croptracker/packing/action/cloudPrintPalletTag", r -> {
            if (pallet(db, r, r.params.get("pallet_id")) == null) {
                throw new ApiException("Pallet " + r.params.get("pallet_id") + " was not found.");
            }
            return HarvestRoutes.cloudPrint(db, r, "pallet", r.params.get("pallet_id"));
        });
    }

    static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }

    private static double amount(Request r) throws ApiException {
        try {
            return Double.parseDouble(r.param("packAmount"));
        } catch (NumberFormatException e) {
            throw new ApiException("Not an amount: " + r.params.get("packAmount"));
        }
    }

    /** What of a harvest input is not packed yet. */
    static double available(Db db, JsonObject input) {
        double used = 0;
        for (JsonObject packInput : db.where("pack_inputs", "inventory_id", Db.str(input, "event_farm_node_inventory_id"))) {
            used += Db.num(packInput, "packed_amount");
        }
        return Db.num(input, "volume_amount") - used;
    }

    private static JsonObject report(Db db, JsonObject input, JsonObject packInput) {
        JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id"));
        JsonObject report = new JsonObject();
        report.add("tracking_code", input.get("tracking_code"));
        report.add("variety", block.get("variety"));
        report.add("block", block.get("farm_node_name"));
        report.addProperty("volume_amount", Db.str(input, "volume_amount"));
        report.addProperty("volume_available", number(available(db, input)));
        report.addProperty("volume_used", number(Db.num(input, "volume_amount") - available(db, input)));
        report.add("units", input.get("volume_unit"));
        report.addProperty("packed_amount", packInput == null ? "" : Db.str(packInput, "packed_amount"));
        return report;
    }

    private static JsonObject input(Db db, Request r, String inventoryId) throws ApiException {
        return HarvestRoutes.input(db, r, inventoryId);
    }

    private static JsonObject packInput(Db db, Request r, String packEventId, String inventoryId) {
        return db.where("pack_inputs", p -> Db.is(p, "pack_event_id", packEventId) && Db.is(p, "inventory_id", inventoryId) && Db.is(p, "org_id", r.orgId))
                .stream().findFirst().orElse(null);
    }

    static JsonObject pallet(Db db, Request r, String palletId) {
        return db.where("pallets", p -> Db.is(p, "pallet_id", palletId) && Db.is(p, "org_id", r.orgId)).stream().findFirst().orElse(null);
    }

    static JsonObject event(Db db, Request r, String eventId, String type) {
        return db.where("events", e -> Db.is(e, "event_id", eventId) && Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", type)).stream().findFirst().orElse(null);
    }

    static JsonObject products(Db db, int orgId) {
        JsonObject products = new JsonObject();
        for (JsonObject product : db.where("products", "org_id", orgId)) {
            products.add(Db.str(product, "product_id"), product.get("title"));
        }
        return products;
    }

    static JsonObject people(Db db, int orgId) {
        JsonObject people = new JsonObject();
        for (JsonObject employee : db.where("employees", "org_id", orgId)) {
            people.addProperty(Db.str(employee, "contact_id"), CoreRoutes.displayName(employee));
        }
        return people;
    }

    static JsonArray eventList(Db db, Request r, String type) {
        JsonArray rows = new JsonArray();
        for (JsonObject event : CoreRoutes.eventPage(db, r, type, e -> true)) {
            JsonObject row = new JsonObject();
            row.add("event_id", event.get("event_id"));
            row.addProperty("date", Db.str(event, "pack_date") + "  " + Db.str(event, "pack_lot"));
            int pallets = db.where("pallets", "event_id", Db.str(event, "event_id")).size();
            row.addProperty("pallet_summary", "<b>" + pallets + "</b> pallet(s)");
            row.add("notes", event.get("notes"));
            row.add("comments", event.get("comments"));
            rows.add(row);
        }
        return rows;
    }

    /** The selected products with their wax lots, as the forms read them back. */
    static JsonObject productsWithWaxLots(JsonObject event) {
        JsonObject products = new JsonObject();
        String selected = Db.str(event, "products");
        for (JsonElement element : JsonParser.parseString(selected.isEmpty() ? "[]" : selected).getAsJsonArray()) {
            JsonObject product = new JsonObject();
            product.add("product_title", element.getAsJsonObject().get("item"));
            product.addProperty("wax_lot", "");
            product.addProperty("packaging_clean", "0");
            products.add(Db.str(element.getAsJsonObject(), "id"), product);
        }
        String waxLots = Db.str(event, "wax_lots");
        for (JsonElement element : JsonParser.parseString(waxLots.isEmpty() ? "[]" : waxLots).getAsJsonArray()) {
            // The app sends each row as Gson saw the org.json object: inside "nameValuePairs".
            JsonObject row = element.getAsJsonObject().has("nameValuePairs") ? element.getAsJsonObject().getAsJsonObject("nameValuePairs") : element.getAsJsonObject();
            JsonObject product = products.getAsJsonObject(Db.str(row, "product_id"));
            if (product != null) {
                product.add("wax_lot", row.get("wax_lot"));
                product.addProperty("packaging_clean", Db.str(row, "packaging_clean"));
            }
        }
        return products;
    }

    /** Insert or update of a packing or field pack event, from its form fields. */
    static JsonObject saveEvent(Db db, Request r, String type) throws ApiException {
        boolean update = r.path.contains("/update");
        JsonObject event = update ? event(db, r, r.param("event_id"), type) : new JsonObject();
        if (event == null) {
            throw new ApiException("Event " + r.param("event_id") + " was not found.");
        }
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!field.getKey().equals("event_id")) {
                event.addProperty(field.getKey(), field.getValue());
            }
        }
        if (!update) {
            event.addProperty("org_id", r.orgId);
            event.addProperty("event_type", type);
            db.insert("events", "event_id", event);
        }
        JsonObject reply = Db.status("success");
        reply.addProperty("event_id", Db.str(event, "event_id"));
        return reply;
    }
}

package com.valsatia.fruittracker.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Pallet operations in the warehouse: find a pallet by its tag, code, EPC or id, and split, move
 * or merge its masters. A pallet's units follow the masters it gains or loses.
 */
class PalletRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/packing/action/findPallet", r -> {
            JsonObject pallet = null;
            if (r.params.containsKey("palletId")) {
                pallet = PackRoutes.pallet(db, r, r.params.get("palletId"));
            } else if (r.params.containsKey("palletTag")) {
                String tag = r.params.get("palletTag").trim();
                pallet = db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && Db.str(p, "pallet_tag").equalsIgnoreCase(tag)).stream().findFirst().orElse(null);
            } else if (r.params.containsKey("scanCode")) {
                String code = r.params.get("scanCode").trim();
                pallet = db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && ShippingRoutes.scanCode(p).equals(code)).stream().findFirst().orElse(null);
            } else if (r.params.containsKey("palletEPC")) {
                String epc = r.params.get("palletEPC").trim();
                pallet = db.where("pallets", p -> Db.is(p, "org_id", r.orgId) && Db.str(p, "epc").equalsIgnoreCase(epc)).stream().findFirst().orElse(null);
            }
            if (pallet == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("searchStatus", "not_found");
                return reply;
            }
            JsonObject found = ShippingRoutes.palletItem(db, pallet);
            found.addProperty("searchStatus", "found");
            JsonObject supplier = db.find("contacts", "contact_id", Db.str(pallet, "supplier_org_contact_id"));
            JsonObject employee = db.find("employees", "contact_id", Db.str(pallet, "supplier_org_contact_id"));
            found.addProperty("supplier_contact_name", supplier != null ? Db.str(supplier, "display_name") : employee != null ? CoreRoutes.displayName(employee) : "");
            found.addProperty("status", HarvestRoutes.label(db, "pallet_statuses", Db.str(pallet, "status_id")));
            return found;
        });

        server.route("/croptracker/packing/action/getPalletMasters", r -> {
            JsonObject pallet = pallet(db, r, r.param("pallet_id"));
            return Db.array(db.where("masters", "pallet_id", Db.str(pallet, "pallet_id")));
        });

        server.route("/croptracker/packing/action/getPalletTypes", r -> db.options("pallet_types"));

        server.route("/croptracker/packing/action/splitPallet", r -> {
            JsonObject source = pallet(db, r, r.param("pallet_id"));
            JsonObject split = source.deepCopy();
            split.remove("pallet_id");
            split.addProperty("pallet_type_id", r.opt("new_pallet_type_id", Db.str(source, "pallet_type_id")));
            split.addProperty("units", "0");
            db.insert("pallets", "pallet_id", split);
            split.addProperty("pallet_tag", "PAL-" + Db.str(split, "pallet_id"));
            split.addProperty("epc", "");
            move(db, r.param("aMasters"), source, split);
            // Split from a pallet on a truck: the new pallet is on the same truck, under the same transaction.
            JsonObject loaded = db.find("shipping_loads", "pallet_id", Db.str(source, "pallet_id"));
            if (loaded != null) {
                ShippingRoutes.load(db, r, db.find("events", "event_id", Db.str(loaded, "event_id")), "pallet", Db.str(split, "pallet_id"), loaded);
            }
            JsonObject reply = Db.status("success");
            reply.addProperty("pallet_id", Db.str(split, "pallet_id"));
            return reply;
        });

        server.route("/croptracker/packing/action/moveMasters", r -> {
            JsonObject source = pallet(db, r, r.param("source_pallet_id"));
            JsonObject destination = pallet(db, r, r.param("dest_pallet_id"));
            if (Db.str(source, "pallet_id").equals(Db.str(destination, "pallet_id"))) {
                return Db.status("Masters cannot move to the pallet they are on.");
            }
            move(db, r.param("aMasters"), source, destination);
            return Db.status("success");
        });

        // Every master of the other pallets joins this one; the emptied pallets are gone.
        server.route("/croptracker/packing/action/mergePallet", r -> {
            JsonObject into = pallet(db, r, r.param("pallet_id"));
            for (JsonElement element : JsonParser.parseString(r.param("aPalletsToMerge")).getAsJsonArray()) {
                JsonObject other = pallet(db, r, Db.str(element.getAsJsonObject(), "pallet_id"));
                if (Db.str(other, "pallet_id").equals(Db.str(into, "pallet_id"))) {
                    continue;
                }
                move(db, Db.array(db.where("masters", "pallet_id", Db.str(other, "pallet_id"))).toString(), other, into);
                db.delete("pallets", p -> Db.is(p, "pallet_id", Db.str(other, "pallet_id")));
            }
            return Db.status("success");
        });
    }

    private static JsonObject pallet(Db db, Request r, String palletId) throws ApiException {
        JsonObject pallet = PackRoutes.pallet(db, r, palletId);
        if (pallet == null) {
            throw new ApiException("Pallet " + palletId + " was not found.");
        }
        return pallet;
    }

    /** Moves the listed masters (by scan code) that are on the source to the destination, one unit each. */
    private static void move(Db db, String masters, JsonObject source, JsonObject destination) {
        int moved = 0;
        for (JsonElement element : JsonParser.parseString(masters).getAsJsonArray()) {
            String scanCode = Db.str(element.getAsJsonObject(), "scan_code");
            for (JsonObject master : db.where("masters", m -> Db.is(m, "scan_code", scanCode) && Db.is(m, "pallet_id", Db.str(source, "pallet_id")))) {
                master.add("pallet_id", destination.get("pallet_id"));
                moved++;
            }
        }
        source.addProperty("units", PackRoutes.number(Math.max(0, Db.num(source, "units") - moved)));
        destination.addProperty("units", PackRoutes.number(Db.num(destination, "units") + moved));
    }
}

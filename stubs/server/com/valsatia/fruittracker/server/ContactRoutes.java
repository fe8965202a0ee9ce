package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The org's contacts, trucks, trailers, locations and postal addresses, as the "+" forms add them
 * and the option lists show them.
 */
class ContactRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/contact/action/saveContact", r -> {
            String first = r.opt("first_name", "").trim();
            String last = r.opt("last_name", "").trim();
            if (first.isEmpty() && last.isEmpty()) {
                return errors("name", "Please enter a name.");
            }
            JsonObject contact = new JsonObject();
            contact.addProperty("org_id", r.orgId);
            contact.addProperty("first_name", first);
            contact.addProperty("last_name", last);
            contact.addProperty("display_name", (first + " " + last).trim());
            JsonArray types = new JsonArray();
            r.list("contact_types").forEach(types::add);
            contact.add("contact_types", types);
            db.insert("contacts", "contact_id", contact);
            JsonObject reply = new JsonObject();
            reply.add("contact", contact);
            return reply;
        });

        server.route("/croptracker/equipment/action/saveTruck", r -> equipment(db, r, "trucks", "truck"));
        server.route("/croptracker/equipment/action/saveTrailer", r -> equipment(db, r, "trailers", "trailer"));

        server.route("/croptracker/location/action/saveLocation", r -> {
            String name = r.opt("name", "").trim();
            if (name.isEmpty()) {
                return errors("name", "Please enter a name.");
            }
            JsonObject location = new JsonObject();
            location.addProperty("org_id", r.orgId);
            location.addProperty("name", name);
            location.addProperty("location_type", r.param("location_type"));
            db.insert("locations", "location_id", location);
            JsonObject reply = new JsonObject();
            reply.add("location", location);
            return reply;
        });

        server.route("/croptracker/address/action/getAddressForm", r -> RegistrationRoutes.countriesAndRegions(db));

        // An address has its own id and the public id that the option lists and forms use.
        server.route("/croptracker/address/action/saveAddress", r -> {
            if (r.opt("addr_1", "").trim().isEmpty() || r.opt("city", "").trim().isEmpty()) {
                return errors("addr_1", "An address needs a first line and a city.");
            }
            JsonObject address = new JsonObject();
            address.addProperty("org_id", r.orgId);
            for (String field : new String[]{"addr_1", "addr_2", "addr_3", "city", "region_id", "country_id", "post_code", "notes"}) {
                address.addProperty(field, r.opt(field, "").trim());
            }
            db.insert("addresses", "address_id", address);
            address.addProperty("public_address_id", "PA" + Db.str(address, "address_id"));
            JsonObject region = db.find("regions", "region_id", Db.str(address, "region_id"));
            StringBuilder display = new StringBuilder(Db.str(address, "addr_1"));
            for (String part : new String[]{Db.str(address, "addr_2"), Db.str(address, "city"), region == null ? "" : Db.str(region, "name"), Db.str(address, "post_code")}) {
                if (!part.isEmpty()) {
                    display.append(", ").append(part);
                }
            }
            address.addProperty("display", display.toString());
            JsonObject reply = Db.status("success");
            reply.add("address_id", address.get("address_id"));
            reply.add("public_address_id", address.get("public_address_id"));
            reply.add("address", address);
            return reply;
        });
    }

    private static JsonObject equipment(Db db, Request r, String table, String kind) {
        String name = r.opt(kind + "_name", "").trim();
        if (name.isEmpty()) {
            return errors(kind + "_name", "Please enter a name.");
        }
        JsonObject row = new JsonObject();
        row.addProperty("org_id", r.orgId);
        row.addProperty(kind + "_name", name);
        row.addProperty(kind + "_description", r.opt(kind + "_description", ""));
        db.insert(table, kind + "_id", row);
        JsonObject reply = new JsonObject();
        reply.add(kind, row);
        return reply;
    }

    private static JsonObject errors(String field, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        return reply;
    }

    /** The org's contacts of one type, as {id: name}. */
    static JsonObject contacts(Db db, int orgId, String type) {
        JsonObject found = new JsonObject();
        for (JsonObject contact : db.where("contacts", c -> Db.is(c, "org_id", orgId) && c.has("contact_types")
                && c.getAsJsonArray("contact_types").toString().contains("\"" + type + "\""))) {
            found.add(Db.str(contact, "contact_id"), contact.get("display_name"));
        }
        return found;
    }

    /** Rows of a table as {id: name}, of one location type when given. */
    static JsonObject named(Db db, String table, String idColumn, String nameColumn, int orgId, String locationType) {
        JsonObject found = new JsonObject();
        for (JsonObject row : db.where(table, t -> Db.is(t, "org_id", orgId) && (locationType == null || Db.is(t, "location_type", locationType)))) {
            found.add(Db.str(row, idColumn), row.get(nameColumn));
        }
        return found;
    }
}

package com.valsatia.fruittracker.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Account registration: the form's options, and a new org with its first user.
 */
class RegistrationRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.open("/user/register/action/getRegistrationForm", r -> {
            JsonObject reply = countriesAndRegions(db);
            reply.add("packages", Db.array(db.table("packages")));
            reply.addProperty("selectedPackage", "FIELDPACK");
            return reply;
        });

        server.open("/user/register/action/insertRegistration", r -> {
            JsonObject form = JsonParser.parseString(r.param("registration")).getAsJsonObject();
            String email = Db.str(form, "email").trim().toLowerCase();
            JsonObject errors = new JsonObject();
            if (db.find("users", "email", email) != null) {
                errors.addProperty("email", "An account with the email " + email + " already exists.");
            }
            if (!Db.str(form, "password").equals(Db.str(form, "confirm_password"))) {
                errors.addProperty("password", "The passwords do not match.");
            }
            if (db.find("packages", "subscription_key", Db.str(form, "package_key")) == null) {
                errors.addProperty("package", "Please choose a package.");
            }
            JsonObject reply = new JsonObject();
            if (errors.size() > 0) {
                reply.add("errors", errors);
                return reply;
            }
            JsonObject org = new JsonObject();
            org.add("name", form.get("organisation_name"));
            org.add("country_id", form.get("country"));
            org.add("region_id", form.get("region"));
            org.add("package_key", form.get("package_key"));
            db.insert("orgs", "org_id", org);
            JsonObject user = new JsonObject();
            user.addProperty("email", email);
            user.add("password", form.get("password"));
            user.add("first_name", form.get("first_name"));
            user.add("last_name", form.get("last_name"));
            user.add("default_org_id", org.get("org_id"));
            db.insert("users", "usr_id", user);
            // Billing is not run here and answers unpaid: the first user of a new org has no module yet.
            JsonObject membership = new JsonObject();
            membership.add("usr_id", user.get("usr_id"));
            membership.add("org_id", org.get("org_id"));
            membership.add("permissions", new JsonObject());
            db.table("memberships").add(membership);
            reply.add("org_id", org.get("org_id"));
            reply.add("usr_id", user.get("usr_id"));
            return reply;
        });
    }

    /** The countries, and the regions of each, as {countries: {id: name}, regions: {country: {id: name}}}. */
    static JsonObject countriesAndRegions(Db db) {
        JsonObject countries = new JsonObject();
        JsonObject regions = new JsonObject();
        for (JsonObject country : db.table("countries")) {
            String id = Db.str(country, "country_id");
            countries.add(id, country.get("name"));
            JsonObject ofCountry = new JsonObject();
            for (JsonObject region : db.where("regions", "country_id", id)) {
                ofCountry.add(Db.str(region, "region_id"), region.get("name"));
            }
            regions.add(id, ofCountry);
        }
        JsonObject reply = new JsonObject();
        reply.add("countries", countries);
        reply.add("regions", regions);
        return reply;
    }
}

package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.UUID;

/**
 * Sign-in, sessions, orgs, the employee download and event deletion.
 */
class CoreRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.open("/user/login/action/login", r -> {
            JsonObject user = db.find("users", "email", r.param("email").trim().toLowerCase());
            if (user == null || !Db.str(user, "password").equals(r.param("password"))) {
                throw new ApiException("Incorrect email or password.");
            }
            JsonObject session = new JsonObject();
            session.addProperty("token", UUID.randomUUID().toString());
            session.add("usr_id", user.get("usr_id"));
            db.insert("sessions", "session_id", session);
            r.session = Db.str(session, "token");
            return sessionReply(db, user, Db.str(session, "token"), Db.str(user, "default_org_id"));
        });

        server.route("/user/login/action/getSession", r -> {
            r.session = r.token;
            return sessionReply(db, r.user, r.token, String.valueOf(r.orgId));
        });

        server.route("/croptracker/action/getOrgList", r -> {
            JsonArray orgs = new JsonArray();
            for (JsonObject membership : db.where("memberships", "usr_id", Db.str(r.user, "usr_id"))) {
                JsonObject org = db.find("orgs", "org_id", Db.str(membership, "org_id"));
                JsonObject item = new JsonObject();
                item.add("org_id", org.get("org_id"));
                item.add("name", org.get("name"));
                orgs.add(item);
            }
            return orgs;
        });

        // Sent without the org fields: the session and the org to switch to decide.
        server.open("/croptracker/croptracker/action/switchAccounts", r -> {
            if (r.user == null || !server.isMember(r.user, r.params.get("org_id"))) {
                JsonObject expired = new JsonObject();
                expired.addProperty("code", 401);
                return expired;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("org_id", r.param("org_id"));
            reply.add("farm_nodes", farmNodes(db, r.param("org_id")));
            return reply;
        });

        server.route("/croptracker/workschedule/action/getEmployeesAndWorkcrews", r -> {
            JsonArray rows = new JsonArray();
            int order = 0;
            for (JsonObject crew : db.where("workcrews", "org_id", r.orgId)) {
                JsonObject row = new JsonObject();
                row.addProperty("type", "workcrew");
                row.add("workcrew_id", crew.get("workcrew_id"));
                row.add("display_name", crew.get("name"));
                row.add("title", crew.get("name"));
                row.addProperty("subtitle", db.where("employees", e -> Db.is(e, "workcrew_id", Db.str(crew, "workcrew_id"))).size() + " employees");
                row.addProperty("order", order++);
                rows.add(row);
            }
            List<JsonObject> employees = db.where("employees", "org_id", r.orgId);
            employees.sort(Comparator.comparing(CoreRoutes::displayName));
            for (JsonObject employee : employees) {
                JsonObject row = new JsonObject();
                row.addProperty("type", "employee");
                for (String key : new String[]{"contact_id", "workcrew_id", "first_name", "last_name", "scan_code"}) {
                    row.add(key, employee.has(key) ? employee.get(key) : JsonNull.INSTANCE);
                }
                row.addProperty("display_name", displayName(employee));
                row.addProperty("title", displayName(employee));
                row.addProperty("subtitle", "#" + Db.str(employee, "employee_number"));
                row.add("recent_worklog", recentWorklog(db, Db.str(employee, "contact_id")));
                row.addProperty("order", order++);
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/croptracker/action/deleteEvent", r -> {
            String eventId = r.param("event_id");
            boolean deleted = db.delete("events", e -> Db.is(e, "event_id", eventId) && Db.is(e, "org_id", r.orgId));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", deleted ? "success" : "Event " + eventId + " was not found.");
            return reply;
        });
    }

    /** A page (20 from the request's start) of the org's events of one type, newest first. */
    static List<JsonObject> eventPage(Db db, Request r, String type, Predicate<JsonObject> also) {
        List<JsonObject> events = db.where("events", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", type) && also.test(e));
        events.sort((a, b) -> Integer.compare(b.get("event_id").getAsInt(), a.get("event_id").getAsInt()));
        int start = Integer.parseInt(r.opt("start", "0"));
        return events.subList(Math.min(start, events.size()), Math.min(start + 20, events.size()));
    }

    static String displayName(JsonObject employee) {
        return (Db.str(employee, "first_name") + " " + Db.str(employee, "last_name")).trim();
    }

    /** The employee's latest worklog as the punch clock shows it, or null. */
    static JsonObject recentWorklog(Db db, String contactId) {
        JsonObject latest = null;
        for (JsonObject worklog : db.where("worklogs", "contact_id", contactId)) {
            if (latest == null || Db.num(worklog, "start_ts") > Db.num(latest, "start_ts")) {
                latest = worklog;
            }
        }
        return latest == null ? null : latest.deepCopy();
    }

    private static JsonObject sessionReply(Db db, JsonObject user, String token, String orgId) {
        JsonObject membership = db.where("memberships", m -> Db.is(m, "usr_id", Db.str(user, "usr_id")) && Db.is(m, "org_id", orgId)).get(0);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.add("usr_id", user.get("usr_id"));
        reply.addProperty("org_id", Integer.parseInt(orgId));
        reply.add("permissions", membership.get("permissions"));
        reply.add("farm_nodes", farmNodes(db, orgId));
        return reply;
    }

    /** The org's farm nodes keyed by id, as the app caches them. */
    static JsonObject farmNodes(Db db, String orgId) {
        JsonObject nodes = new JsonObject();
        for (JsonObject node : db.where("farm_nodes", "org_id", orgId)) {
            nodes.add(Db.str(node, "farm_node_id"), node.deepCopy());
        }
        return nodes;
    }
}

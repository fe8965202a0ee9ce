package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The punch clock: punching in opens a worklog for an employee, punching out closes it with its
 * breaks; worklogs of a day are listed, edited one by one or in bulk, and deleted.
 */
class PunchRoutes {
    private static final String[] FIELDS = {"farm_node_id", "activity_type_id", "event_id", "category_id"};

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/workschedule/action/getRecordActivityScreen", r -> {
            JsonObject screen = new JsonObject();
            screen.add("aActivities", db.options("practice_activities"));
            screen.add("aCategories", db.options("practice_categories"));
            screen.add("aEquipment", db.options("practice_equipment"));
            JsonObject events = new JsonObject();
            for (JsonObject event : db.where("events", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "event_type", "harvest"))) {
                events.add(Db.str(event, "event_id"), event.get("date"));
            }
            screen.add("aEvents", events);
            return screen;
        });

        // Each employee is punched in unless already clocked in; those are reported one by one.
        server.route("/croptracker/workschedule/action/bulkPunchIn", r -> {
            JsonObject punch = JsonParser.parseString(r.param("punchIn")).getAsJsonObject();
            JsonArray errors = new JsonArray();
            for (JsonElement id : punch.getAsJsonArray("employees")) {
                JsonObject employee = employee(db, r, Db.text(id));
                JsonObject open = open(db, Db.text(id));
                if (employee == null || open != null) {
                    errors.add(error(employee == null ? "Employee " + Db.text(id) : CoreRoutes.displayName(employee),
                            employee == null ? "Not an employee of this organization." : "Already clocked in since " + time(Db.num(open, "start_ts")) + "."));
                    continue;
                }
                JsonObject worklog = new JsonObject();
                worklog.addProperty("org_id", r.orgId);
                worklog.addProperty("contact_id", Db.text(id));
                worklog.addProperty("start_ts", (long) Db.num(punch, "start_ts"));
                worklog.addProperty("end_ts", "");
                worklog.addProperty("is_piecework", Db.str(punch, "is_piecework"));
                for (String field : FIELDS) {
                    worklog.addProperty(field, Db.str(punch, field));
                }
                worklog.add("breaks", new JsonArray());
                db.insert("worklogs", "employee_worklog_id", worklog);
            }
            return errors.size() == 0 ? Db.status("success") : failed("Unable to punch in", errors);
        });

        server.route("/croptracker/workschedule/action/bulkPunchOut", r -> {
            JsonObject punch = JsonParser.parseString(r.param("punchOut")).getAsJsonObject();
            long end = (long) Db.num(punch, "punch_out_ts");
            JsonArray breaks = JsonParser.parseString(Db.str(punch, "breaks").isEmpty() ? "[]" : Db.str(punch, "breaks")).getAsJsonArray();
            JsonArray errors = new JsonArray();
            for (JsonElement id : punch.getAsJsonArray("employees")) {
                JsonObject employee = employee(db, r, Db.text(id));
                JsonObject open = open(db, Db.text(id));
                if (open == null || end < Db.num(open, "start_ts")) {
                    errors.add(error(employee == null ? "Employee " + Db.text(id) : CoreRoutes.displayName(employee),
                            open == null ? "Not clocked in." : "The punch out is before the punch in."));
                    continue;
                }
                open.addProperty("end_ts", end);
                open.add("breaks", breaks.deepCopy());
            }
            return errors.size() == 0 ? Db.status("success") : failed("Unable to punch out", errors);
        });

        server.route("/croptracker/workschedule/action/getEmployeePunchStatus", r -> {
            String code = r.param("employeeCode");
            JsonObject employee = db.where("employees", e -> Db.is(e, "org_id", r.orgId) && Db.is(e, "scan_code", code)).stream().findFirst().orElse(null);
            if (employee == null) {
                JsonObject reply = Db.status("not_found");
                reply.addProperty("message", "No employee has the code " + code + ".");
                return reply;
            }
            JsonObject reply = Db.status("ok");
            reply.addProperty("employee_name", CoreRoutes.displayName(employee));
            reply.add("contact_id", employee.get("contact_id"));
            reply.addProperty("employee_punch_status", open(db, Db.str(employee, "contact_id")) == null ? "out" : "in");
            return reply;
        });

        server.route("/croptracker/workschedule/action/kioskPunch", r -> {
            String contactId = r.param("contact_id");
            long timestamp = Long.parseLong(r.param("timestamp"));
            JsonObject open = open(db, contactId);
            JsonObject errors = new JsonObject();
            if (employee(db, r, contactId) == null) {
                errors.addProperty("contact_id", "Not an employee of this organization.");
            } else if ("in".equals(r.param("direction")) == (open != null)) {
                errors.addProperty("direction", open != null ? "Already clocked in." : "Not clocked in.");
            }
            if (errors.size() > 0) {
                JsonObject reply = Db.status("error");
                reply.add("errors", errors);
                return reply;
            }
            if (open != null) {
                open.addProperty("end_ts", timestamp);
            } else {
                JsonObject worklog = new JsonObject();
                worklog.addProperty("org_id", r.orgId);
                worklog.addProperty("contact_id", contactId);
                worklog.addProperty("start_ts", timestamp);
                worklog.addProperty("end_ts", "");
                worklog.addProperty("is_piecework", "0");
                worklog.add("breaks", new JsonArray());
                db.insert("worklogs", "employee_worklog_id", worklog);
            }
            return Db.status("ok");
        });

        server.route("/croptracker/employeeworklog/action/getEmployeeWorklogs", r -> {
            String day = day(Long.parseLong(r.param("timestamp")));
            String contactId = r.opt("contact_id", "");
            List<JsonObject> worklogs = db.where("worklogs", w -> Db.is(w, "org_id", r.orgId) && day.equals(day((long) Db.num(w, "start_ts")))
                    && (contactId.isEmpty() || contactId.equals("-1") || Db.is(w, "contact_id", contactId)));
            worklogs.sort((a, b) -> Double.compare(Db.num(a, "start_ts"), Db.num(b, "start_ts")));
            int start = Integer.parseInt(r.opt("start", "0"));
            int limit = Integer.parseInt(r.opt("limit", "35"));
            JsonArray rows = new JsonArray();
            for (JsonObject worklog : worklogs.subList(Math.min(start, worklogs.size()), Math.min(start + limit, worklogs.size()))) {
                rows.add(row(db, worklog));
            }
            return rows;
        });

        server.route("/croptracker/employeeworklog/action/getEmployeeWorklogById", r -> row(db, worklog(db, r, r.param("employee_worklog_id"))));

        server.route("/croptracker/employeeworklog/action/getEmployeeWorklogForm", r -> {
            JsonObject form = new JsonObject();
            form.add("aActivities", db.options("practice_activities"));
            form.add("aCategories", db.options("practice_categories"));
            form.add("aEvents", db.where("events", "org_id", r.orgId).stream().filter(e -> Db.is(e, "event_type", "harvest"))
                    .collect(JsonObject::new, (o, e) -> o.add(Db.str(e, "event_id"), e.get("date")), (a, b) -> { }));
            if (r.params.containsKey("employee_worklog_id")) {
                form.add("employee_worklog", row(db, worklog(db, r, r.param("employee_worklog_id"))));
            }
            return form;
        });

        server.route("/croptracker/employeeworklog/action/updateEmployeeWorklog", r -> {
            JsonObject worklog = worklog(db, r, r.param("employee_worklog_id"));
            String error = update(worklog, r.param("start_ts"), r.opt("end_ts", ""));
            if (error != null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("error", error);
                return reply;
            }
            worklog.addProperty("is_piecework", r.opt("is_piecework", Db.str(worklog, "is_piecework")));
            for (String field : FIELDS) {
                worklog.addProperty(field, clean(r.opt(field, Db.str(worklog, field))));
            }
            return Db.status("success");
        });

        // Only what the request carries changes; is_piecework "-1" leaves it as it is.
        server.route("/croptracker/employeeworklog/action/updateEmployeeWorklogs", r -> {
            JsonArray errors = new JsonArray();
            for (String id : r.list("aWorklogIds")) {
                JsonObject worklog = worklog(db, r, id);
                String end = "1".equals(r.opt("is_open", "")) ? "" : r.opt("end_ts", Db.str(worklog, "end_ts"));
                String error = update(worklog, r.opt("start_ts", Db.str(worklog, "start_ts")), end);
                if (error != null) {
                    errors.add(error(CoreRoutes.displayName(db.find("employees", "contact_id", Db.str(worklog, "contact_id"))), error));
                    continue;
                }
                if (!"-1".equals(r.opt("is_piecework", "-1"))) {
                    worklog.addProperty("is_piecework", r.param("is_piecework"));
                }
                for (String field : FIELDS) {
                    if (r.params.containsKey(field)) {
                        worklog.addProperty(field, clean(r.params.get(field)));
                    }
                }
            }
            return errors.size() == 0 ? Db.status("success") : failed("Some worklogs were not changed", errors);
        });

        server.route("/croptracker/employeeworklog/action/deleteEmployeeWorklog", r -> {
            JsonArray errors = new JsonArray();
            for (String id : r.list("employee_worklog_id")) {
                if (!db.delete("worklogs", w -> Db.is(w, "employee_worklog_id", id) && Db.is(w, "org_id", r.orgId))) {
                    errors.add("Worklog " + id + " was not found.");
                }
            }
            JsonObject reply = Db.status("success");
            if (errors.size() > 0) {
                reply.addProperty("title", "Unable to delete");
                reply.add("errors", errors);
            }
            return reply;
        });
    }

    private static JsonObject employee(Db db, Request r, String contactId) {
        return db.where("employees", e -> Db.is(e, "contact_id", contactId) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
    }

    private static JsonObject open(Db db, String contactId) {
        return db.where("worklogs", w -> Db.is(w, "contact_id", contactId) && Db.str(w, "end_ts").isEmpty()).stream().findFirst().orElse(null);
    }

    private static JsonObject worklog(Db db, Request r, String id) throws ApiException {
        JsonObject worklog = db.where("worklogs", w -> Db.is(w, "employee_worklog_id", id) && Db.is(w, "org_id", r.orgId)).stream().findFirst().orElse(null);
        if (worklog == null) {
            throw new ApiException("Worklog " + id + " was not found.");
        }
        return worklog;
    }

    /** Sets the times, or says why they cannot be (an end before the start). */
    private static String update(JsonObject worklog, String start, String end) {
        end = clean(end);
        if (!end.isEmpty() && !end.equals("0") && Long.parseLong(end) < Long.parseLong(start)) {
            return "The end time is before the start time.";
        }
        worklog.addProperty("start_ts", Long.parseLong(start));
        worklog.addProperty("end_ts", end.equals("0") ? "" : end);
        return null;
    }

    private static String clean(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    private static JsonObject error(String name, String error) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("error", error);
        return row;
    }

    private static JsonObject failed(String title, JsonArray errors) {
        JsonObject reply = Db.status("error");
        reply.addProperty("title", title);
        reply.add("errors", errors);
        return reply;
    }

    /** The day (UTC) a timestamp in seconds falls on. */
    static String day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneOffset.UTC).toString();
    }

    private static String time(double seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((long) seconds * 1000));
    }

    /** A worklog as the lists and forms show it, with its minutes worked less its breaks. */
    static JsonObject row(Db db, JsonObject worklog) {
        JsonObject row = worklog.deepCopy();
        row.remove("breaks");
        JsonObject employee = db.find("employees", "contact_id", Db.str(worklog, "contact_id"));
        String name = employee == null ? "" : CoreRoutes.displayName(employee);
        row.addProperty("contact_name", name);
        row.addProperty("workcrew_id", Db.str(employee, "workcrew_id"));
        JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(worklog, "farm_node_id"));
        row.addProperty("farm_node_name", block == null ? "" : Db.str(block, "farm_node_name"));
        row.addProperty("activity_label", HarvestRoutes.label(db, "practice_activities", Db.str(worklog, "activity_type_id")));
        row.addProperty("category_label", HarvestRoutes.label(db, "practice_categories", Db.str(worklog, "category_id")));
        boolean open = Db.str(worklog, "end_ts").isEmpty();
        double start = Db.num(worklog, "start_ts");
        SimpleDateFormat date = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        row.addProperty("formatted_start_time", time(start));
        row.addProperty("formatted_start_date", date.format(new Date((long) start * 1000)));
        row.addProperty("formatted_end_time", open ? "" : time(Db.num(worklog, "end_ts")));
        long minutes = 0;
        if (!open) {
            minutes = (long) (Db.num(worklog, "end_ts") - start) / 60;
            for (JsonElement pause : worklog.has("breaks") ? worklog.getAsJsonArray("breaks") : new JsonArray()) {
                minutes -= (long) Db.num(pause.getAsJsonObject(), "duration");
            }
        }
        row.addProperty("duration_minutes", String.valueOf(minutes));
        row.addProperty("title", name);
        row.addProperty("right_title", time(start) + " - " + (open ? "now" : time(Db.num(worklog, "end_ts"))));
        row.addProperty("subtitle", Stream.of(Db.str(row, "activity_label"), Db.str(row, "farm_node_name")).filter(part -> !part.isEmpty()).collect(Collectors.joining(" · ")));
        row.addProperty("right_subtitle", open ? "Clocked in" : (minutes / 60) + "h " + (minutes % 60) + "m");
        return row;
    }
}

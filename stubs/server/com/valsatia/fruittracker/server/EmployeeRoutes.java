package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * The employee manager: the org's employees with their details, pay schedule and photo. New
 * employees join the employee download the punch clock uses.
 */
class EmployeeRoutes {
    private static final String[] FIELDS = {"first_name", "last_name", "telephone", "email", "addr_1", "city", "region", "country",
            "employee_number", "pay_schedule_id", "workcrew_id"};

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/contact/action/getEmployees", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject employee : db.where("employees", "org_id", r.orgId)) {
                rows.add(row(employee));
            }
            return rows;
        });

        server.route("/croptracker/contact/action/populateEmployeeForm", r -> {
            JsonObject form = new JsonObject();
            form.add("aPaySchedules", db.options("pay_schedules"));
            String id = r.opt("contactId", "");
            if (!id.isEmpty()) {
                JsonObject employee = employee(db, r, id);
                if (employee == null) {
                    throw new ApiException("Employee " + id + " was not found.");
                }
                form.add("employee", row(employee));
            }
            return form;
        });

        StubServer.Handler save = r -> {
            JsonObject employee;
            if (r.path.endsWith("updateEmployee")) {
                employee = employee(db, r, r.param("contact_id"));
                if (employee == null) {
                    throw new ApiException("Employee " + r.param("contact_id") + " was not found.");
                }
            } else {
                if (r.opt("first_name", "").trim().isEmpty()) {
                    throw new ApiException("An employee needs a first name.");
                }
                employee = new JsonObject();
                employee.addProperty("org_id", r.orgId);
                db.insert("employees", "contact_id", employee);
                employee.addProperty("scan_code", "BADGE" + Db.str(employee, "contact_id"));
            }
            for (String field : FIELDS) {
                if (r.params.containsKey(field)) {
                    employee.addProperty(field.equals("telephone") ? "phone" : field, r.params.get(field));
                }
            }
            byte[] photo = r.files.get("employee_photo");
            if (photo != null) {
                JsonObject media = new JsonObject();
                media.addProperty("org_id", r.orgId);
                media.addProperty("data", Base64.getEncoder().encodeToString(photo));
                db.insert("media", "media_id", media);
                employee.addProperty("media_id", Db.str(media, "media_id"));
            }
            JsonObject reply = Db.status("success");
            reply.add("contact_id", employee.get("contact_id"));
            return reply;
        };
        server.route("/croptracker/contact/action/insertEmployee", save);
        server.route("/croptracker/contact/action/updateEmployee", save);

        // The app asks for photos without its session, as an image loader does.
        server.open("/croptracker/contact/action/downloadImage", r -> {
            JsonObject media = db.find("media", "media_id", r.param("mediaId"));
            if (media == null) {
                throw new ApiException("No image " + r.param("mediaId") + ".");
            }
            return Base64.getDecoder().decode(Db.str(media, "data"));
        });
    }

    private static JsonObject employee(Db db, Request r, String contactId) {
        return db.where("employees", e -> Db.is(e, "contact_id", contactId) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
    }

    private static JsonObject row(JsonObject employee) {
        JsonObject row = new JsonObject();
        for (String field : FIELDS) {
            row.addProperty(field, Db.str(employee, field.equals("telephone") ? "phone" : field));
        }
        row.addProperty("contact_id", Db.str(employee, "contact_id"));
        row.addProperty("employee_name", CoreRoutes.displayName(employee));
        row.addProperty("media_id", Db.str(employee, "media_id"));
        row.addProperty("subtitle3", Db.str(employee, "employee_number").isEmpty() ? Db.str(employee, "phone")
                : "#" + Db.str(employee, "employee_number") + (Db.str(employee, "phone").isEmpty() ? "" : " · " + Db.str(employee, "phone")));
        return row;
    }
}

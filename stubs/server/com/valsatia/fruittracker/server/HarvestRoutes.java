package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Harvest events, their inputs, RFID earmarks and their tags, tag images and cloud printing.
 */
class HarvestRoutes {
    static final String[] EVENT_OPTIONS = {"crop_conditions", "harvest_methods", "managementLevels", "temperature_units",
            "wind_direction", "wind_speed", "statuses", "packing_materials", "area_units"};

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/harvest/action/getHarvestEvents", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject event : CoreRoutes.eventPage(db, r, "harvest", e -> true)) {
                JsonObject row = new JsonObject();
                row.add("event_id", event.get("event_id"));
                row.add("date", event.get("date"));
                String eventId = Db.str(event, "event_id");
                row.addProperty("ready_tags", db.where("rfid_tags", t -> Db.is(t, "rfidtag_state", "Ready") && Db.is(t, "event_id", eventId)).size());
                row.addProperty("used_tags", db.where("harvest_inputs", "event_id", eventId).size());
                row.add("notes", event.get("notes"));
                row.add("comments", event.get("comments"));
                List<String> blocks = new ArrayList<>();
                for (String nodeId : selectedNodes(event).keySet()) {
                    blocks.add(Db.str(db.find("farm_nodes", "farm_node_id", nodeId), "farm_node_name"));
                }
                row.addProperty("farm_node_summary", "<b>Blocks:</b> " + String.join(", ", blocks));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/harvest/action/getHarvestEventForm", r -> {
            JsonObject form = new JsonObject();
            for (String name : EVENT_OPTIONS) {
                form.add(name, db.options(name));
            }
            JsonObject people = new JsonObject();
            for (JsonObject employee : db.where("employees", "org_id", r.orgId)) {
                people.addProperty(Db.str(employee, "contact_id"), CoreRoutes.displayName(employee));
            }
            form.add("responsible_people", people);
            JsonObject event = findEvent(db, r, r.opt("event_id", "0"));
            if (event != null) {
                form.add("event", event.deepCopy());
            }
            return form;
        });

        StubServer.Handler save = r -> {
            JsonObject event = r.path.endsWith("insertHarvestEvent") ? new JsonObject() : findEvent(db, r, r.param("event_id"));
            if (event == null) {
                throw new ApiException("Harvest event " + r.param("event_id") + " was not found.");
            }
            JsonArray nodes = JsonParser.parseString(r.param("aFarmNodeData")).getAsJsonArray();
            if (nodes.size() == 0) {
                throw new ApiException("A harvest event needs at least one block.");
            }
            for (Map.Entry<String, String> field : r.params.entrySet()) {
                if (!field.getKey().equals("event_id") && !field.getKey().equals("aFarmNodeData")) {
                    event.addProperty(field.getKey(), field.getValue());
                }
            }
            event.add("date", event.get("date_start"));
            JsonObject selected = new JsonObject();
            for (JsonElement node : nodes) {
                JsonObject entry = new JsonObject();
                entry.addProperty("tracking_code", Db.str(node.getAsJsonObject(), "harvestCode"));
                entry.addProperty("locked", !db.where("harvest_inputs", i -> Db.is(i, "event_id", Db.str(event, "event_id"))
                        && Db.is(i, "farm_node_id", Db.str(node.getAsJsonObject(), "farm_node_id"))).isEmpty());
                selected.add(Db.str(node.getAsJsonObject(), "farm_node_id"), entry);
            }
            event.add("selected_nodes", selected);
            if (!event.has("event_id")) {
                event.addProperty("org_id", r.orgId);
                event.addProperty("event_type", "harvest");
                db.insert("events", "event_id", event);
            }
            JsonObject reply = Db.status("success");
            reply.addProperty("event_id", Db.str(event, "event_id"));
            return reply;
        };
        server.route("/croptracker/harvest/action/insertHarvestEvent", save);
        server.route("/croptracker/harvest/action/updateHarvestEvent", save);

        server.route("/croptracker/harvest/action/generateTrackingCodes", r -> {
            String day;
            try {
                day = new SimpleDateFormat("ddMMMyyyy", Locale.ENGLISH).format(new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).parse(r.param("event_time")));
            } catch (java.text.ParseException e) {
                throw new ApiException("Not a date: " + r.param("event_time"));
            }
            JsonObject codes = new JsonObject();
            for (JsonElement node : JsonParser.parseString(r.param("aFarmNodes")).getAsJsonArray()) {
                JsonObject farmNode = node.getAsJsonObject();
                String name = Db.str(farmNode, "farm_node_name").toUpperCase().replaceAll("[^A-Z0-9]", "");
                String prefix = day.toUpperCase() + "-" + name + "-";
                int used = 0;
                for (JsonObject event : harvestEvents(db, r.orgId)) {
                    for (Map.Entry<String, JsonElement> selected : selectedNodes(event).entrySet()) {
                        if (Db.str(selected.getValue().getAsJsonObject(), "tracking_code").startsWith(prefix)) {
                            used++;
                        }
                    }
                }
                codes.addProperty(Db.str(farmNode, "farm_node_id"), prefix + String.format("%04d", used + 1));
            }
            return codes;
        });

        server.route("/croptracker/harvest/action/getSelectedNodesArea", r -> {
            double hectares = 0;
            for (String id : r.param("nodeList").split(",")) {
                JsonObject node = db.find("farm_nodes", "farm_node_id", id.trim());
                hectares += node == null ? 0 : Db.num(node, "area");
            }
            double area = "20".equals(r.opt("area_unit_id", "19")) ? hectares * 2.4710538 : hectares;
            return String.valueOf(Math.round(area * 100) / 100.0);
        });

        server.route("/croptracker/harvest/action/getHarvestEventInputs", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "event_id", r.params.get("harvestEventId")) && Db.is(i, "org_id", r.orgId))) {
                JsonObject row = input.deepCopy();
                JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id"));
                row.addProperty("title", Db.str(input, "tracking_code") + " · " + Db.str(input, "rfid_label"));
                row.addProperty("subtitle1", Db.str(block, "farm_node_name") + " (" + Db.str(block, "variety") + ")");
                row.addProperty("subtitle2", Db.str(input, "weight") + " " + label(db, "weight_units", Db.str(input, "weight_unit_id"))
                        + ", " + label(db, "harvest_classes", Db.str(input, "harvest_class_id")));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/harvest/action/removeHarvestInputByInventory", r -> {
            boolean removed = db.delete("harvest_inputs", i -> Db.is(i, "event_farm_node_inventory_id", r.params.get("farmNodeInventoryId"))
                    && Db.is(i, "event_id", r.params.get("harvestEventId")) && Db.is(i, "org_id", r.orgId));
            JsonObject reply = Db.status(removed ? "ok" : "error");
            reply.addProperty("message", removed ? "Harvest input removed" : "That harvest input was not found.");
            return reply;
        });

        server.route("/croptracker/harvest/action/getHarvestInfoByInventory", r -> {
            JsonObject input = input(db, r, r.params.get("farmNodeInventoryId"));
            JsonObject form = inputForm(db, input, Db.str(input, "farm_node_id"));
            for (String key : new String[]{"tracking_code", "input_time", "harvest_class_id", "weight", "weight_unit_id", "amount", "amount_unit_id"}) {
                form.add(key, input.get(key));
            }
            return form;
        });

        server.route("/croptracker/harvest/action/updateHarvestInputByInventory", r -> {
            JsonObject input = input(db, r, r.params.get("farmNodeInventoryId"));
            for (String key : new String[]{"input_time", "harvest_class_id", "weight", "weight_unit_id", "amount", "amount_unit_id"}) {
                input.addProperty(key, r.opt(key, ""));
            }
            return Db.status("ok");
        });

        server.route("/croptracker/harvest/action/getHarvestTagImage", r -> {
            JsonObject input = input(db, r, r.params.get("inventory_id"));
            JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(input, "farm_node_id"));
            JsonObject reply = Db.status("success");
            reply.addProperty("data", Base64.getEncoder().encodeToString(label(Db.str(input, "tracking_code"),
                    Db.str(block, "farm_node_name") + " " + Db.str(block, "variety"),
                    HarvestRoutes.label(db, "harvest_classes", Db.str(input, "harvest_class_id")) + "  " + Db.str(input, "weight") + " " + HarvestRoutes.label(db, "weight_units", Db.str(input, "weight_unit_id")),
                    "Tag " + Db.str(input, "rfid_label"))));
            return reply;
        });

        server.route("/croptracker/croptracker/action/getCloudPrinters", r -> Db.array(db.where("cloud_printers", "org_id", r.orgId)));

        server.route("/croptracker/harvest/action/cloudPrintHarvestTag", r -> {
            input(db, r, r.params.get("inventory_id"));
            return cloudPrint(db, r, "harvest_input", r.params.get("inventory_id"));
        });
    }

    static List<JsonObject> harvestEvents(Db db, int orgId) {
        List<JsonObject> events = db.where("events", e -> Db.is(e, "org_id", orgId) && Db.is(e, "event_type", "harvest"));
        events.sort((a, b) -> Integer.compare(b.get("event_id").getAsInt(), a.get("event_id").getAsInt()));
        return events;
    }

    static JsonObject findEvent(Db db, Request r, String eventId) {
        return db.where("events", e -> Db.is(e, "event_id", eventId) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
    }

    static JsonObject selectedNodes(JsonObject event) {
        return event != null && event.has("selected_nodes") ? event.getAsJsonObject("selected_nodes") : new JsonObject();
    }

    static String label(Db db, String options, String id) {
        JsonObject values = db.options(options);
        return values.has(id) ? values.get(id).getAsString() : "";
    }

    static JsonObject input(Db db, Request r, String inventoryId) throws ApiException {
        JsonObject input = db.where("harvest_inputs", i -> Db.is(i, "event_farm_node_inventory_id", inventoryId) && Db.is(i, "org_id", r.orgId))
                .stream().findFirst().orElse(null);
        if (input == null) {
            throw new ApiException("Harvest input " + inventoryId + " was not found.");
        }
        return input;
    }

    /** The input form's block, tracking code and option lists. */
    static JsonObject inputForm(Db db, JsonObject event, String farmNodeId) {
        JsonObject block = db.find("farm_nodes", "farm_node_id", farmNodeId);
        JsonObject form = Db.status("ok");
        form.addProperty("farm_node_name", Db.str(block, "farm_node_name"));
        form.addProperty("variety", Db.str(block, "variety"));
        JsonObject selected = selectedNodes(event).getAsJsonObject(farmNodeId);
        form.addProperty("tracking_code", selected == null ? "" : Db.str(selected, "tracking_code"));
        form.add("harvest_classes", db.options("harvest_classes"));
        form.add("weight_units", db.options("weight_units"));
        form.add("amount_units", db.options("amount_units"));
        form.add("tags", new JsonArray());
        return form;
    }

    /** A print job for one of the org's cloud printers. */
    static JsonObject cloudPrint(Db db, Request r, String what, String id) {
        JsonObject printer = db.where("cloud_printers", p -> Db.is(p, "printer_id", r.params.get("printer_id")) && Db.is(p, "org_id", r.orgId))
                .stream().findFirst().orElse(null);
        if (printer == null || !Db.is(printer, "connection_status", "Online")) {
            JsonObject reply = Db.status("error");
            reply.addProperty("message", printer == null ? "Unknown printer" : Db.str(printer, "display_name") + " is offline");
            return reply;
        }
        JsonObject job = new JsonObject();
        job.add("printer_id", printer.get("printer_id"));
        job.addProperty("what", what);
        job.addProperty("id", id);
        db.insert("print_jobs", "job_id", job);
        return Db.status("success");
    }

    /** A label image (PNG) with these lines of text. */
    static byte[] label(String... lines) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(400, 40 + 30 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 20, 40 + 30 * i);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}

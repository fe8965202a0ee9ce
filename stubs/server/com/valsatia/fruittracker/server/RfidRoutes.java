package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The org's RFID tags and the harvest earmarks (payloads) they are given to: a tag is
 * "Uninitialized" until labelled, then "Available", "Ready" while earmarked, and "Harvested" once an
 * input was recorded with it.
 */
class RfidRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/harvest/action/getRFIDEarmarkedInputs", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject earmark : db.where("earmarks", e -> Db.is(e, "event_id", r.params.get("harvestEventId")) && Db.is(e, "org_id", r.orgId))) {
                String payloadId = Db.str(earmark, "payload_id");
                JsonObject block = db.find("farm_nodes", "farm_node_id", Db.str(earmark, "farm_node_id"));
                JsonObject event = db.find("events", "event_id", Db.str(earmark, "event_id"));
                int ready = db.where("rfid_tags", t -> Db.is(t, "payload_id", payloadId) && Db.is(t, "rfidtag_state", "Ready")).size();
                int harvested = db.where("harvest_inputs", "payload_id", payloadId).size();
                JsonObject row = new JsonObject();
                JsonObject selected = HarvestRoutes.selectedNodes(event).getAsJsonObject(Db.str(earmark, "farm_node_id"));
                row.addProperty("tracking_code", selected == null ? "" : Db.str(selected, "tracking_code"));
                row.add("farm_node_id", earmark.get("farm_node_id"));
                row.addProperty("payload_id", payloadId);
                row.addProperty("Harvested", harvested);
                row.addProperty("Ready", ready);
                row.addProperty("total_tags", harvested + ready);
                row.addProperty("detail", Db.str(block, "farm_node_name") + " · " + HarvestRoutes.label(db, "harvest_classes", Db.str(earmark, "harvest_class_id")));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/harvest/action/getEarmarkedInputs", r -> {
            JsonArray rows = new JsonArray();
            JsonObject event = HarvestRoutes.findEvent(db, r, r.params.get("harvestEventId"));
            for (Map.Entry<String, JsonElement> node : HarvestRoutes.selectedNodes(event).entrySet()) {
                JsonObject block = db.find("farm_nodes", "farm_node_id", node.getKey());
                JsonObject row = new JsonObject();
                row.addProperty("farm_node_id", node.getKey());
                row.add("farm_node_name", block.get("farm_node_name"));
                row.add("variety", block.get("variety"));
                row.add("tracking_code", node.getValue().getAsJsonObject().get("tracking_code"));
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/harvest/action/getNewHarvestRFID", r -> {
            JsonObject event = event(db, r, r.params.get("harvestEventId"));
            JsonObject form = HarvestRoutes.inputForm(db, event, r.param("farmNodeId"));
            form.addProperty("input_time", System.currentTimeMillis() / 1000);
            return form;
        });

        server.route("/croptracker/harvest/action/getEditHarvestRFID", r -> {
            JsonObject earmark = earmark(db, r, r.params.get("payloadId"));
            JsonObject form = HarvestRoutes.inputForm(db, event(db, r, r.params.get("harvestEventId")), Db.str(earmark, "farm_node_id"));
            for (String key : new String[]{"input_time", "harvest_class_id", "weight", "weight_unit_id", "amount", "amount_unit_id"}) {
                form.add(key, earmark.get(key));
            }
            form.add("tags", Db.array(db.where("rfid_tags", t -> Db.is(t, "payload_id", Db.str(earmark, "payload_id")) && Db.is(t, "rfidtag_state", "Ready"))));
            return form;
        });

        // The earmark's defaults and its tags: tags no longer chosen are released.
        server.route("/croptracker/harvest/action/recordHarvestTagDefaults", r -> {
            JsonObject event = event(db, r, r.params.get("harvestEventId"));
            JsonObject earmark = "0".equals(r.opt("payloadId", "0")) ? new JsonObject() : earmark(db, r, r.param("payloadId"));
            List<JsonObject> tags = new ArrayList<>();
            for (String epc : r.list("aEPC")) {
                JsonObject tag = tag(db, r.orgId, epc);
                if (tag == null || Db.is(tag, "rfidtag_state", "Uninitialized") || Db.is(tag, "rfidtag_state", "Harvested")
                        || (Db.is(tag, "rfidtag_state", "Ready") && !Db.is(tag, "payload_id", Db.str(earmark, "payload_id")))) {
                    throw new ApiException("Tag " + epc + " cannot be earmarked.");
                }
                tags.add(tag);
            }
            for (String key : new String[]{"input_time", "harvest_class_id", "weight", "weight_unit_id", "amount", "amount_unit_id"}) {
                earmark.addProperty(key, r.opt(key, ""));
            }
            if (!earmark.has("payload_id")) {
                earmark.addProperty("org_id", r.orgId);
                earmark.add("event_id", event.get("event_id"));
                earmark.addProperty("farm_node_id", r.param("farmNodeId"));
                db.insert("earmarks", "payload_id", earmark);
            }
            for (JsonObject tag : db.where("rfid_tags", t -> Db.is(t, "payload_id", Db.str(earmark, "payload_id")) && Db.is(t, "rfidtag_state", "Ready"))) {
                release(tag);
            }
            for (JsonObject tag : tags) {
                earmarkTag(tag, earmark);
            }
            JsonObject reply = Db.status("ok");
            reply.add("payload_id", earmark.get("payload_id"));
            return reply;
        });

        server.route("/croptracker/harvest/action/releaseRemainingHarvestRFID", r -> {
            String payloadId = r.params.get("payloadId");
            for (JsonObject tag : readyTags(db, r, r.params.get("harvestEventId"), payloadId)) {
                release(tag);
            }
            return Db.status("ok");
        });

        server.route("/croptracker/harvest/action/splitRemainingHarvestRFID", r -> {
            JsonObject source = earmark(db, r, r.params.get("payloadId"));
            JsonObject split = copyEarmark(db, source, Db.str(source, "event_id"), Db.str(source, "farm_node_id"));
            for (JsonObject tag : readyTags(db, r, r.params.get("harvestEventId"), r.params.get("payloadId"))) {
                earmarkTag(tag, split);
            }
            return Db.status("ok");
        });

        server.route("/croptracker/harvest/action/moveRemainingHarvestRFIDToExistingEarmark", r -> {
            JsonObject destination = earmark(db, r, r.params.get("destPayloadId"));
            if (!Db.is(destination, "event_id", r.params.get("destinationHarvestEventId"))) {
                throw new ApiException("That earmark is not in the destination event.");
            }
            for (JsonObject tag : readyTags(db, r, r.params.get("harvestEventId"), r.params.get("sourcePayloadId"))) {
                earmarkTag(tag, destination);
            }
            return Db.status("ok");
        });

        server.route("/croptracker/harvest/action/moveRemainingHarvestRFIDToNewEarmark", r -> {
            JsonObject source = earmark(db, r, r.params.get("sourcePayloadId"));
            JsonObject destinationEvent = event(db, r, r.params.get("destinationHarvestEventId"));
            JsonObject moved = copyEarmark(db, source, Db.str(destinationEvent, "event_id"), r.param("farmNodeId"));
            for (JsonObject tag : readyTags(db, r, r.params.get("harvestEventId"), r.params.get("sourcePayloadId"))) {
                earmarkTag(tag, moved);
            }
            return Db.status("ok");
        });

        // What a tag has been through: its harvest (or the earmark it waits on), the packing and the shipping of that input.
        server.route("/croptracker/harvest/action/getEventsForEPC", r -> {
            String epc = r.param("epc").trim();
            JsonArray events = new JsonArray();
            JsonObject tag = tag(db, r.orgId, epc);
            if (tag != null && Db.is(tag, "rfidtag_state", "Ready")) {
                JsonObject event = HarvestRoutes.findEvent(db, r, Db.str(tag, "event_id"));
                JsonObject earmark = db.find("earmarks", "payload_id", Db.str(tag, "payload_id"));
                events.add(tagEvent("Harvest", "Ready", Db.str(tag, "event_id"), "", Db.str(event, "date"), "", Db.str(earmark, "input_time")));
            }
            for (JsonObject input : db.where("harvest_inputs", i -> Db.is(i, "org_id", r.orgId) && Db.str(i, "epc").equalsIgnoreCase(epc))) {
                String id = Db.str(input, "event_farm_node_inventory_id");
                String when = Db.str(input, "input_time");
                JsonObject harvest = HarvestRoutes.findEvent(db, r, Db.str(input, "event_id"));
                events.add(tagEvent("Harvest", "Harvested", Db.str(input, "event_id"), id, Db.str(harvest, "date"), Db.str(input, "tracking_code"), when));
                for (JsonObject packed : db.where("pack_inputs", "inventory_id", id)) {
                    events.add(tagEvent("Packing", "Packed", Db.str(packed, "pack_event_id"), id, "", Db.str(input, "tracking_code"), when));
                }
                for (JsonObject load : db.where("shipping_loads", "inventory_id", id)) {
                    events.add(tagEvent("Ship", "Shipped", Db.str(load, "event_id"), id, "", Db.str(input, "tracking_code"), Db.str(load, "time")));
                }
            }
            return events;
        });

        server.route("/croptracker/harvest/action/readHarvestEarmarkTags", r -> {
            String payloadId = r.opt("payloadId", "0");
            JsonArray rows = new JsonArray();
            for (String epc : r.list("aEPC")) {
                JsonObject tag = tag(db, r.orgId, epc);
                JsonObject row = new JsonObject();
                row.addProperty("epc", epc);
                if (tag == null) {
                    row.addProperty("org_rfidtag_id", "-1");
                    row.addProperty("org_rfidtag_label", "Unknown");
                    row.addProperty("rfidtag_state", "Uninitialized");
                    row.addProperty("locked", "0");
                } else {
                    row = tag.deepCopy();
                    boolean elsewhere = Db.is(tag, "rfidtag_state", "Ready") && !Db.is(tag, "payload_id", payloadId);
                    if (elsewhere || Db.is(tag, "rfidtag_state", "Harvested")) {
                        row.addProperty("rfidtag_state", "Already Earmarked Elsewhere");
                    }
                }
                rows.add(row);
            }
            return rows;
        });

        server.route("/croptracker/rfid/action/getEPCForTagLabel", r -> {
            JsonObject tag = db.where("rfid_tags", t -> Db.is(t, "org_rfidtag_label", r.params.get("epcName")) && Db.is(t, "org_id", r.orgId))
                    .stream().findFirst().orElse(null);
            JsonObject reply = new JsonObject();
            reply.add("epcCode", tag == null ? null : tag.get("epc"));
            return reply;
        });

        server.route("/croptracker/rfid/action/addNewRFID", r -> {
            String epc = r.param("epcCode");
            String label = r.param("epcName");
            if (!db.where("rfid_tags", t -> Db.is(t, "org_rfidtag_label", label) && Db.is(t, "org_id", r.orgId)).isEmpty()) {
                return Db.status("The label " + label + " is taken.");
            }
            JsonObject tag = tag(db, r.orgId, epc);
            if (tag == null) {
                tag = new JsonObject();
                tag.addProperty("org_id", r.orgId);
                tag.addProperty("epc", epc);
                tag.addProperty("locked", "0");
                db.insert("rfid_tags", "org_rfidtag_id", tag);
            }
            tag.addProperty("org_rfidtag_label", label);
            tag.addProperty("rfidtag_state", "Available");
            return Db.status("ok");
        });

        server.route("/croptracker/harvest/action/releaseTag", r -> {
            JsonObject tag = db.where("rfid_tags", t -> Db.is(t, "org_rfidtag_id", r.params.get("org_rfidtag_id")) && Db.is(t, "org_id", r.orgId))
                    .stream().findFirst().orElse(null);
            if (tag == null || !Db.is(tag, "rfidtag_state", "Ready")) {
                return Db.status("That tag is not earmarked.");
            }
            release(tag);
            return Db.status("ok");
        });
    }

    static JsonObject tag(Db db, int orgId, String epc) {
        return db.where("rfid_tags", t -> Db.str(t, "epc").equalsIgnoreCase(epc) && Db.is(t, "org_id", orgId)).stream().findFirst().orElse(null);
    }

    private static JsonObject event(Db db, Request r, String eventId) throws ApiException {
        JsonObject event = HarvestRoutes.findEvent(db, r, eventId);
        if (event == null) {
            throw new ApiException("Harvest event " + eventId + " was not found.");
        }
        return event;
    }

    private static JsonObject earmark(Db db, Request r, String payloadId) throws ApiException {
        JsonObject earmark = db.where("earmarks", e -> Db.is(e, "payload_id", payloadId) && Db.is(e, "org_id", r.orgId)).stream().findFirst().orElse(null);
        if (earmark == null) {
            throw new ApiException("Earmark " + payloadId + " was not found.");
        }
        return earmark;
    }

    private static JsonObject copyEarmark(Db db, JsonObject source, String eventId, String farmNodeId) {
        JsonObject copy = source.deepCopy();
        copy.remove("payload_id");
        copy.addProperty("event_id", eventId);
        copy.addProperty("farm_node_id", farmNodeId);
        return db.insert("earmarks", "payload_id", copy);
    }

    /** The ready tags of an event, or of one of its earmarks when a payload is given. */
    private static List<JsonObject> readyTags(Db db, Request r, String eventId, String payloadId) {
        return db.where("rfid_tags", t -> Db.is(t, "org_id", r.orgId) && Db.is(t, "rfidtag_state", "Ready") && Db.is(t, "event_id", eventId)
                && (payloadId == null || Db.is(t, "payload_id", payloadId)));
    }

    private static void earmarkTag(JsonObject tag, JsonObject earmark) {
        tag.addProperty("rfidtag_state", "Ready");
        tag.add("payload_id", earmark.get("payload_id"));
        tag.add("event_id", earmark.get("event_id"));
    }

    private static void release(JsonObject tag) {
        tag.addProperty("rfidtag_state", "Available");
        tag.remove("payload_id");
        tag.remove("event_id");
    }

    private static JsonObject tagEvent(String type, String state, String eventId, String inventoryId, String label, String trackingCode, String when) {
        JsonObject event = new JsonObject();
        event.addProperty("event_type", type);
        event.addProperty("rfid_state", state);
        event.addProperty("event_id", eventId);
        event.addProperty("inventory_id", inventoryId.isEmpty() ? null : inventoryId);
        event.addProperty("harvest_label", label);
        event.addProperty("tracking_code", trackingCode);
        event.addProperty("date_added", when);
        event.addProperty("date_updated", when);
        return event;
    }
}

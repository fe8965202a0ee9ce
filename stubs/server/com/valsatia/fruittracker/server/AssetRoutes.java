package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asset tracking: the location fixes each device uploads, kept per device. A fix already stored
 * for the device, or one off the globe, is answered with an error.
 */
class AssetRoutes {

    static void register(StubServer server) {
        Db db = server.db;

        server.route("/croptracker/assettracking/action/trackAsset", r -> {
            String deviceId = r.param("device_id");
            JsonArray results = new JsonArray();
            for (JsonElement element : JsonParser.parseString(r.param("locations")).getAsJsonArray()) {
                JsonObject fix = element.getAsJsonObject();
                String timestamp = Db.str(fix, "timestamp");
                JsonObject result = new JsonObject();
                result.addProperty("timestamp", Long.parseLong(timestamp));
                boolean known = !db.where("asset_locations", l -> Db.is(l, "device_id", deviceId) && Db.is(l, "timestamp", timestamp)).isEmpty();
                if (known || Math.abs(Db.num(fix, "latitude")) > 90 || Math.abs(Db.num(fix, "longitude")) > 180) {
                    result.addProperty("result", known ? "Already recorded" : "Not a location");
                } else {
                    JsonObject row = fix.deepCopy();
                    row.addProperty("device_id", deviceId);
                    row.addProperty("org_id", r.orgId);
                    row.addProperty("usr_id", Db.str(r.user, "usr_id"));
                    db.table("asset_locations").add(row);
                    result.addProperty("result", "success");
                }
                results.add(result);
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            return reply;
        });
    }
}

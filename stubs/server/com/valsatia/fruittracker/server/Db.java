package com.valsatia.fruittracker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in backend's state: tables of JSON rows, loaded from the seed file, each with a
 * numeric id column that new rows continue.
 */
public class Db {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();

    public static Db load(Path seed) throws IOException {
        Db db = new Db();
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            List<JsonObject> rows = db.table(table.getKey());
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
        return db;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row, giving it the next number in idColumn when it has none. */
    public synchronized JsonObject insert(String tableName, String idColumn, JsonObject row) {
        List<JsonObject> rows = table(tableName);
        if (!row.has(idColumn)) {
            int next = nextIds.computeIfAbsent(tableName + "." + idColumn, k -> {
                int max = 1000;
                for (JsonObject r : rows) {
                    if (r.has(idColumn)) {
                        max = Math.max(max, r.get(idColumn).getAsInt());
                    }
                }
                return max + 1;
            });
            nextIds.put(tableName + "." + idColumn, next + 1);
            row.addProperty(idColumn, next);
        }
        rows.add(row);
        return row;
    }

    public synchronized List<JsonObject> where(String tableName, Predicate<JsonObject> condition) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(tableName)) {
            if (condition.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The rows whose column holds the value, compared as text. */
    public List<JsonObject> where(String tableName, String column, Object value) {
        return where(tableName, row -> is(row, column, value));
    }

    public JsonObject find(String tableName, String column, Object value) {
        List<JsonObject> rows = where(tableName, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized boolean delete(String tableName, Predicate<JsonObject> condition) {
        return table(tableName).removeIf(condition);
    }

    public static boolean is(JsonObject row, String column, Object value) {
        return row.has(column) && !row.get(column).isJsonNull() && value != null
                && text(row.get(column)).equals(String.valueOf(value));
    }

    public static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static String str(JsonObject row, String column) {
        return text(row.get(column));
    }

    public static double num(JsonObject row, String column) {
        try {
            return Double.parseDouble(str(row, column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** An option list of the seed ({id: label}), as the forms send them. */
    public JsonObject options(String name) {
        JsonObject list = find("options", "name", name);
        return list == null ? new JsonObject() : list.getAsJsonObject("values").deepCopy();
    }

    public static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }
}

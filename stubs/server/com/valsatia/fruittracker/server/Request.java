package com.valsatia.fruittracker.server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in backend: its fields (query string and form or multipart body; a
 * "key[]" field is a list), its uploaded files, and the signed-in user and org when it has them.
 */
public class Request {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, List<String>> lists = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public String token;
    /** A session that this request signed in or renewed: the reply sets its cookie. */
    public String session;
    public JsonObject user;
    public int orgId;

    Request(String path) {
        this.path = path;
    }

    void add(String key, String value) {
        if (key.endsWith("[]")) {
            lists.computeIfAbsent(key.substring(0, key.length() - 2), k -> new ArrayList<>()).add(value);
        } else {
            params.put(key, value);
        }
    }

    void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            add(key, value);
        }
    }

    /** multipart/form-data: text parts become fields, parts with a file name become files. */
    void addMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** A field the request must have. */
    public String param(String key) throws ApiException {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new ApiException("Missing field: " + key);
        }
        return value;
    }

    public String opt(String key, String fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() || value.equals("null") ? fallback : value;
    }

    public int intParam(String key) throws ApiException {
        try {
            return (int) Double.parseDouble(param(key));
        } catch (NumberFormatException e) {
            throw new ApiException("Not a number: " + key);
        }
    }

    public List<String> list(String key) {
        return lists.getOrDefault(key, new ArrayList<>());
    }
}

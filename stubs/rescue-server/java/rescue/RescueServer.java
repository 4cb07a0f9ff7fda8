// Stand-in for the rescue REST server (Jmix-style REST) that the app talks to, written from the app's callers:
// HTTP on 127.0.0.1, in memory, loaded from a JSON data file (stubs/rescue-server/data.json). It issues tokens
// to the client and users of its data, stores what is POSTed and PUT, and answers each query from what it
// holds at that moment. Run on its own: java rescue.RescueServer [port] [data file]
package rescue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class RescueServer {

    // The entity calls that the app makes, and only those
    private static final Set<String> ENTITY_CALLS = Set.of(
            "GET DAT_DEVICETYPE", "GET DAS_SEARCHGROUP",
            "POST DAT_DEVICEZONE", "POST DAT_DEVICEMSG", "POST DAT_INTERFACEMSG", "POST COM_MESSAGE",
            "PUT DAT_DEVICEZONE", "PUT DAS_PERSON_SET", "PUT COM_MESSAGE");

    private final JsonObject data;
    private final Set<String> tokens = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private final HttpServer http;

    /**
     * Starts serving at once; port 0 takes a free one.
     */
    public RescueServer(Path dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        RescueServer server = new RescueServer(Path.of(args.length > 1 ? args[1] : "stubs/rescue-server/data.json"),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rescue REST stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A copy of what the server holds of an entity now. */
    public synchronized JsonArray entities(String name) {
        return table(name).deepCopy();
    }

    /** Changes the held data at once, as the server's operators would. */
    public synchronized void edit(Consumer<JsonObject> change) {
        change.accept(data);
    }

    /** Every call received, as "METHOD path?query". */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));

        int status = 200;
        JsonElement answer;
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (method.equals("POST") && path.equals("/oauth/token")) {
                answer = token(auth, form(body));
            } else if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                throw new Refused(401, "unauthorized");
            } else if (method.equals("GET") && path.startsWith("/rest/queries/")) {
                answer = query(path.substring("/rest/queries/".length()), form(rawQuery));
            } else if (path.startsWith("/rest/entities/")) {
                answer = entityCall(method, path.substring("/rest/entities/".length()).split("/"), body);
            } else {
                throw new Refused(404, "not found");
            }
        } catch (Refused e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            answer = error;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            answer = error;
        }

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // POST oauth/token: Basic auth of a known client, password grant of a known user
    private JsonElement token(String auth, Map<String, String> form) throws Refused {
        String client = auth != null && auth.startsWith("Basic ")
                ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8) : "";
        if (!matches("clients", "id", "secret", client)) {
            throw new Refused(401, "invalid_client");
        }
        if (!"password".equals(form.get("grant_type"))
                || !matches("users", "username", "password", form.get("username") + ":" + form.get("password"))) {
            throw new Refused(400, "invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        return answer;
    }

    private boolean matches(String table, String nameField, String secretField, String pair) {
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if ((text(o, nameField) + ":" + text(o, secretField)).equals(pair)) {
                return true;
            }
        }
        return false;
    }

    private JsonElement query(String name, Map<String, String> params) throws Refused {
        switch (name) {
            case "CFG_APPCFG/cfgApp":
                return table("CFG_APPCFG").deepCopy();
            case "DAT_DEVICEZONE/deviceBydevEUI":
                return devices(params.get("pdeveui"));
            case "DAS_DEVICEZONE_SET/searchBydevEUI":
                return searches(params.get("pdeveui"));
            case "COM_MESSAGE/searchComMessages":
                return messages(params.get("psearchid"), params.get("pdeveui"), false);
            case "COM_MESSAGE/searchNewComMessages":
                return messages(params.get("psearchid"), params.get("pdeveui"), true);
            default:
                throw new Refused(404, "no such query");
        }
    }

    private JsonArray devices(String devEui) {
        JsonArray found = new JsonArray();
        for (JsonElement device : table("DAT_DEVICEZONE")) {
            if (text(device.getAsJsonObject(), "devEUI").equals(devEui)) {
                found.add(device.deepCopy());
            }
        }
        return found;
    }

    private Set<String> deviceIds(String devEui) {
        Set<String> ids = new HashSet<>();
        for (JsonElement device : devices(devEui)) {
            ids.add(text(device.getAsJsonObject(), "id"));
        }
        return ids;
    }

    // Per search that the device is assigned to: the search with its persons, and the assignment's draws
    private JsonArray searches(String devEui) {
        Set<String> ids = deviceIds(devEui);
        JsonArray found = new JsonArray();
        for (JsonElement row : table("DAS_DEVICEZONE_SET")) {
            JsonObject assignment = row.getAsJsonObject();
            if (!ids.contains(ref(assignment, "deviceszoneId"))) {
                continue;
            }
            String searchId = ref(assignment, "searchId");
            JsonObject search = byId("DAS_SEARCH", searchId).deepCopy();
            JsonArray persons = new JsonArray();
            for (JsonElement personSet : table("DAS_PERSON_SET")) {
                if (searchId.equals(ref(personSet.getAsJsonObject(), "searchId"))) {
                    JsonObject entry = personSet.getAsJsonObject().deepCopy();
                    entry.add("personId", byId("PERSON", ref(entry, "personId")).deepCopy());
                    persons.add(entry);
                }
            }
            search.add("personSet", persons);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", text(assignment, "id"));
            answer.add("searchId", search);
            answer.add("drawsSet", assignment.has("drawsSet") ? assignment.get("drawsSet").deepCopy() : new JsonArray());
            found.add(answer);
        }
        return found;
    }

    private JsonArray messages(String searchId, String devEui, boolean unreadOnly) {
        Set<String> ids = deviceIds(devEui);
        JsonArray found = new JsonArray();
        for (JsonElement row : table("COM_MESSAGE")) {
            JsonObject message = row.getAsJsonObject();
            boolean unread = !message.has("readAt") || message.get("readAt").isJsonNull();
            if (String.valueOf(searchId).equals(ref(message, "searchId")) && ids.contains(ref(message, "todevId"))
                    && (unread || !unreadOnly)) {
                found.add(message.deepCopy());
            }
        }
        return found;
    }

    // GET rest/entities/E, POST rest/entities/E (a new id), PUT rest/entities/E/id (fields merged)
    private JsonElement entityCall(String method, String[] parts, String body) throws Refused {
        boolean withId = parts.length == 2;
        if (!ENTITY_CALLS.contains(method + " " + parts[0]) || parts.length > 2 || withId != method.equals("PUT")) {
            throw new Refused(404, "not found");
        }
        if (method.equals("GET")) {
            return table(parts[0]).deepCopy();
        }
        JsonObject fields = JsonParser.parseString(body).getAsJsonObject();
        JsonObject stored;
        if (method.equals("POST")) {
            stored = fields;
            stored.addProperty("id", UUID.randomUUID().toString());
            table(parts[0]).add(stored);
        } else {
            stored = byId(parts[0], parts[1]);
            if (stored == null) {
                throw new Refused(404, "no " + parts[0] + " " + parts[1]);
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                stored.add(field.getKey(), field.getValue());
            }
        }
        return stored.deepCopy();
    }

    private JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    private JsonObject byId(String table, String id) {
        for (JsonElement row : table(table)) {
            if (text(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    // The id of a reference {"id": ...}, or "" when there is none
    private static String ref(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonObject() ? text(o.getAsJsonObject(field), "id") : "";
    }

    // A form body or a query string: a=1&b=2
    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}

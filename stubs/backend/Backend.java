// The backend replacement, a small server on loopback in place of DynamoDB and the content server
// (both out of reach here). It speaks the DynamoDB JSON protocol for the two operations the app sends,
// Scan and UpdateItem, over tables read from tables.json in a data folder, and serves the folder's
// files (avatar PNGs, the More Apps list and its images) to GET.
// Run: java -cp <classes> backend.Backend <port> <data folder>
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend implements HttpHandler {
    private static final Pattern ADD_OR_DELETE = Pattern.compile("^(ADD|DELETE)\\s+(\\w+)\\s+(:\\w+)$");
    // SET x = list_append(y, :v) or SET x = list_append(if_not_exists(y, :default), :v)
    private static final Pattern LIST_APPEND = Pattern.compile("^SET\\s+(\\w+)\\s*=\\s*list_append\\(\\s*(?:(\\w+)|if_not_exists\\(\\s*(\\w+)\\s*,\\s*(:\\w+)\\s*\\))\\s*,\\s*(:\\w+)\\s*\\)$");

    private final File dataDir;
    private final JsonObject tables;
    private HttpServer server;

    Backend(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.tables = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "tables.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts a server on 127.0.0.1:port with the tables and files of dataDir. */
    public static Backend start(int port, File dataDir) throws IOException {
        Backend backend = new Backend(dataDir);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored row of table whose hash key is keyValue (a string), or null. */
    public synchronized JsonObject item(String table, String keyName, String keyValue) {
        JsonObject key = new JsonObject();
        key.add(keyName, string(keyValue));
        return find(table, key);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                // Only the target header is read here; the request signature, which DynamoDB
                // verifies on every call, is not checked.
                String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String operation = target == null ? "" : target.substring(target.indexOf('.') + 1);
                JsonObject response;
                try {
                    if (operation.equals("Scan")) {
                        response = scan(request);
                    } else if (operation.equals("UpdateItem")) {
                        response = updateItem(request);
                    } else {
                        throw new DynamoException("UnknownOperationException", "Unsupported operation " + operation);
                    }
                } catch (DynamoException e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("__type", "com.amazonaws.dynamodb.v20120810#" + e.type);
                    error.addProperty("message", e.getMessage());
                    send(exchange, 400, "application/x-amz-json-1.0", error.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, "application/x-amz-json-1.0", response.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject scan(JsonObject request) throws DynamoException {
        JsonArray items = table(request.get("TableName").getAsString());
        JsonObject response = new JsonObject();
        // Every item goes back in one response here, with no 1 MB paging or LastEvaluatedKey, and
        // Limit, FilterExpression and ProjectionExpression are ignored, unlike a DynamoDB Scan.
        response.add("Items", items.deepCopy());
        response.addProperty("Count", items.size());
        response.addProperty("ScannedCount", items.size());
        return response;
    }

    private synchronized JsonObject updateItem(JsonObject request) throws DynamoException {
        String tableName = request.get("TableName").getAsString();
        JsonObject key = request.getAsJsonObject("Key");
        // ConditionExpression and ReturnValues are ignored here, while DynamoDB checks the
        // condition before writing and can return the item's attributes.
        String expression = request.get("UpdateExpression").getAsString().trim();
        JsonObject values = request.has("ExpressionAttributeValues")
                ? request.getAsJsonObject("ExpressionAttributeValues") : new JsonObject();
        JsonObject item = find(tableName, key);
        boolean created = item == null;
        if (created) {
            item = key.deepCopy();
        }

        // Only one ADD, DELETE or list_append SET clause is accepted; any other update expression,
        // which DynamoDB would apply, fails here with ValidationException.
        Matcher setMatch = ADD_OR_DELETE.matcher(expression);
        Matcher appendMatch = LIST_APPEND.matcher(expression);
        if (setMatch.matches()) {
            String attribute = setMatch.group(2);
            JsonArray names = value(values, setMatch.group(3)).getAsJsonArray("SS");
            // ADD and DELETE take only string sets here, while DynamoDB also takes number and
            // binary sets, and ADD also adds to numbers.
            if (names == null) {
                throw new DynamoException("ValidationException", "ADD and DELETE take a string set here");
            }
            JsonArray current = item.has(attribute) ? item.getAsJsonObject(attribute).getAsJsonArray("SS") : new JsonArray();
            if (current == null) {
                throw new DynamoException("ValidationException", "An operand in the update expression has an incorrect data type");
            }
            if (setMatch.group(1).equals("ADD")) {
                for (JsonElement name : names) {
                    if (!current.contains(name)) {
                        current.add(name);
                    }
                }
            } else {
                for (JsonElement name : names) {
                    current.remove(name);
                }
            }
            if (current.size() == 0) {
                item.remove(attribute);
            } else {
                JsonObject set = new JsonObject();
                set.add("SS", current);
                item.add(attribute, set);
            }
        } else if (appendMatch.matches()) {
            String attribute = appendMatch.group(1);
            String listAttribute = appendMatch.group(2) != null ? appendMatch.group(2) : appendMatch.group(3);
            JsonObject current;
            if (item.has(listAttribute)) {
                current = item.getAsJsonObject(listAttribute);
            } else if (appendMatch.group(4) != null) {
                current = value(values, appendMatch.group(4));
            } else {
                throw new DynamoException("ValidationException",
                        "The provided expression refers to an attribute that does not exist in the item");
            }
            JsonArray list = current.getAsJsonArray("L").deepCopy();
            list.addAll(value(values, appendMatch.group(5)).getAsJsonArray("L"));
            JsonObject listValue = new JsonObject();
            listValue.add("L", list);
            item.add(attribute, listValue);
        } else {
            throw new DynamoException("ValidationException", "Invalid UpdateExpression: " + expression);
        }
        if (created) {
            // Created and changed items stay in memory and are not written back to tables.json, so
            // they are lost when the process ends, unlike the stored tables of DynamoDB.
            table(tableName).add(item);
        }
        return new JsonObject();
    }

    private JsonArray table(String name) throws DynamoException {
        if (!tables.has(name)) {
            throw new DynamoException("ResourceNotFoundException", "Requested resource not found: Table: " + name + " not found");
        }
        return tables.getAsJsonArray(name);
    }

    private JsonObject find(String tableName, JsonObject key) {
        JsonArray items = tables.getAsJsonArray(tableName);
        if (items != null) {
            for (JsonElement element : items) {
                JsonObject item = element.getAsJsonObject();
                boolean matches = true;
                for (Map.Entry<String, JsonElement> part : key.entrySet()) {
                    matches &= part.getValue().equals(item.get(part.getKey()));
                }
                if (matches) {
                    return item;
                }
            }
        }
        return null;
    }

    private static JsonObject value(JsonObject values, String name) throws DynamoException {
        if (!values.has(name)) {
            throw new DynamoException("ValidationException", "An expression attribute value used in expression is not defined: " + name);
        }
        return values.getAsJsonObject(name);
    }

    private static JsonObject string(String value) {
        JsonObject attribute = new JsonObject();
        attribute.addProperty("S", value);
        return attribute;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(dataDir, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static class DynamoException extends Exception {
        final String type;

        DynamoException(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend on 127.0.0.1:" + args[0] + " serving " + args[1]);
    }
}

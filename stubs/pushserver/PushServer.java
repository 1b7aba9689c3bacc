/*
 * Stand-in for the push server that the app posts to (see README.md): HTTP with JSON on
 * 127.0.0.1, for the three endpoints that the app uses under <base>SNSPush/API/Services/.
 * CreatePlatformEndpoint registers or updates a device's endpoint and answers with it,
 * EnablePlatformEndpoint sets Enabled on a known endpoint, sendMessageReaded records a receipt.
 * What it keeps is in memory; a request that lacks a needed field gets an error answer.
 * Alone: mvn -q compile exec:java@push-server [-Dport=8099]
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {
    private final HttpServer server;
    private final Map<String, JSONObject> endpoints = new HashMap<>();
    private final List<JSONObject> receipts = new ArrayList<>();

    /** Starts serving on 127.0.0.1:port; port 0 takes a free one. */
    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base for the app's setting lorvibex.push.api_url. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/DesktopModules/";
    }

    public synchronized List<JSONObject> receipts() {
        return new ArrayList<>(receipts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(path.substring(path.lastIndexOf('/') + 1), request);
        } catch (JSONException e) {
            answer = error("the body is not a JSON object");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.has("Error") ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        switch (endpoint) {
            case "CreatePlatformEndpoint": {
                String missing = missing(request, "Platform", "Token", "CPRN", "DeviceUUID");
                if (missing == null && "BAIDU".equals(request.getString("Platform"))) {
                    missing = missing(request, "UserID");
                }
                if (missing != null) {
                    return error(missing + " missing");
                }
                String key = key(request);
                JSONObject known = endpoints.get(key);
                JSONObject device = new JSONObject(request.toString());
                device.put("EndpointID", known == null ? "endpoint-" + (endpoints.size() + 1) : known.get("EndpointID"));
                device.put("Enabled", known == null ? "1" : known.get("Enabled"));
                endpoints.put(key, device);
                return device;
            }
            case "EnablePlatformEndpoint": {
                String missing = missing(request, "Platform", "CPRN", "DeviceUUID", "Enabled");
                if (missing != null) {
                    return error(missing + " missing");
                }
                JSONObject device = endpoints.get(key(request));
                if (device == null) {
                    return error("no endpoint for this device");
                }
                return device.put("Enabled", request.get("Enabled"));
            }
            case "sendMessageReaded": {
                String missing = missing(request, "PhoneType", "DeviceUUID", "MessageID", "ObtainMessageDateTime");
                if (missing != null) {
                    return error(missing + " missing");
                }
                receipts.add(request);
                return new JSONObject().put("MessageID", request.get("MessageID")).put("Readed", true);
            }
            default:
                return error("no endpoint " + endpoint);
        }
    }

    private static String key(JSONObject request) throws JSONException {
        return request.getString("Platform") + "/" + request.getString("CPRN") + "/" + request.getString("DeviceUUID");
    }

    private static String missing(JSONObject request, String... fields) {
        for (String field : fields) {
            if (request.optString(field).isEmpty()) {
                return field;
            }
        }
        return null;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("Error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("push server stand-in: " + new PushServer(Integer.getInteger("port", 8099)).apiUrl());
    }
}

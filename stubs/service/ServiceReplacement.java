/*
 * Replacement for the app's HTTP service (Service.svc), which can't be had here: a small server on
 * 127.0.0.1 that keeps users in memory. POST Service.svc/UserRegister, UserLogin and VerifyClient
 * take the JSON that HttpHelper sends and answer an ExecuteResult ({result, value}); GET Update.apk
 * answers the update package's bytes; anything else is 404.
 * Start: java service.ServiceReplacement PORT VERSION UPDATE_PACKAGE
 */
package service;

import cn.dalmerio.update.ResultKinds;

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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceReplacement implements HttpHandler {
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final String version;
    private final File updatePackage;

    private ServiceReplacement(String version, File updatePackage) {
        this.version = version;
        this.updatePackage = updatePackage;
    }

    public static HttpServer start(int port, String version, File updatePackage) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ServiceReplacement(version, updatePackage));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Service replacement on http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        if (exchange.getRequestMethod().equals("GET") && name.equals("Update.apk") && updatePackage.isFile()) {
            body = Files.readAllBytes(updatePackage.toPath());
        } else if (exchange.getRequestMethod().equals("POST") && path.endsWith("Service.svc/" + name)) {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer = answer(name, request);
            body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JsonObject answer(String method, JsonObject request) {
        switch (method) {
            case "UserRegister": {
                String userName = text(request, "userName");
                String passWord = text(request, "passWord");
                if (userName.isEmpty() || passWord.isEmpty()) {
                    return result(ResultKinds.EMPTY, null);
                }
                return result(users.putIfAbsent(userName, passWord) == null ? ResultKinds.SUCCESS : ResultKinds.CONFLICT, null);
            }
            case "UserLogin": {
                JsonObject loginInfo = request.getAsJsonObject("loginInfo");
                String userName = text(loginInfo, "userName");
                boolean match = text(loginInfo, "passWord").equals(users.get(userName));
                return match ? result(ResultKinds.SUCCESS, userName) : result(ResultKinds.FAILURE, null);
            }
            case "VerifyClient":
                return result(ResultKinds.SUCCESS, version);
            default:
                return null;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static JsonObject result(ResultKinds kind, String value) {
        JsonObject result = new JsonObject();
        result.addProperty("result", kind.getSymbol());
        result.addProperty("value", value);
        return result;
    }
}

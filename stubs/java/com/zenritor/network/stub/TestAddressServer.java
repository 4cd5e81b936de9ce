// Stand-in for the network test SDK's test-address server (and the download, upload and report
// addresses it hands out), which can't be had here. Listens on loopback only.
package com.zenritor.network.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * POST /wifi/netSpeedTest/getSpeedUrl {"locate", "cityName"} answers the download, upload and
 * report addresses for that city in a Result envelope; GET /speed/... streams DOWNLOAD_BYTES bytes;
 * POST /wifi/netSpeedTest/uploadSpeed takes a multipart file; POST /report/... records the body.
 * The download is sent and the upload read a fixed number of bytes per PACE_MILLIS, so that both
 * last a few seconds, and the bytes are counted on the device's counters (LoopbackTrafficStats).
 */
public class TestAddressServer {
    public static final int DOWNLOAD_BYTES = 4 * 1024 * 1024;
    /** Download: DOWNLOAD_CHUNK bytes each PACE_MILLIS (about 4 s); upload: UPLOAD_CHUNK bytes each. */
    private static final int PACE_MILLIS = 125;
    private static final int DOWNLOAD_CHUNK = 128 * 1024;
    private static final int UPLOAD_CHUNK = 1024 * 1024;
    /** The report server's own prefix; the SDK rewrites it to the setting network.sdk.reportPrefix. */
    public static final String REPORT_HOST = "http://203.0.113.20:28190";
    private static final String UPLOAD_PATH = "/wifi/netSpeedTest/uploadSpeed";
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server on a free loopback port, points the SDK's settings at it, returns its base URL. */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/wifi/netSpeedTest/getSpeedUrl", exchange -> addresses(exchange, base));
        server.createContext("/speed/", TestAddressServer::download);
        server.createContext(UPLOAD_PATH, TestAddressServer::upload);
        server.createContext("/report/", TestAddressServer::report);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "test-address-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.setProperty("network.sdk.host", base);
        System.setProperty("network.sdk.reportPrefix", base);
        System.setProperty("network.sdk.downloadUrl", base + "/speed/default/file.zip");
        System.setProperty("network.sdk.speedTestUrl", base + "/speed/default/file.zip");
        System.setProperty("network.sdk.uploadUrl", base + UPLOAD_PATH);
        System.setProperty("network.sdk.defaultUploadUrl", base + UPLOAD_PATH);
        System.setProperty("network.sdk.pingHosts", "127.0.0.1");
        return base;
    }

    /** The bodies posted to the report address so far, oldest first. */
    public static List<String> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static void addresses(HttpExchange exchange, String base) throws IOException {
        JsonObject request = JsonParser.parseString(new String(readAll(exchange.getRequestBody(), false),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String city = request.has("cityName") && !request.get("cityName").isJsonNull()
                ? request.get("cityName").getAsString() : "";
        if (city.isEmpty()) {
            reply(exchange, 200, fail("cityName is required"));
            return;
        }
        String locate = request.has("locate") && !request.get("locate").isJsonNull()
                ? request.get("locate").getAsString() : "default";
        String query = "?city=" + URLEncoder.encode(city, "UTF-8");
        JsonObject data = new JsonObject();
        data.addProperty("downloadUrl", base + "/speed/" + URLEncoder.encode(locate, "UTF-8") + "/file.zip" + query);
        data.addProperty("uploadUrl", base + UPLOAD_PATH + query);
        data.addProperty("reportUrl", REPORT_HOST + "/report/save" + query);
        reply(exchange, 200, ok(data));
    }

    private static void download(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
        byte[] chunk = new byte[DOWNLOAD_CHUNK];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < DOWNLOAD_BYTES; sent += chunk.length) {
                int length = Math.min(chunk.length, DOWNLOAD_BYTES - sent);
                out.write(chunk, 0, length);
                out.flush();
                LoopbackTrafficStats.received(length);
                pause();
            }
        } catch (IOException e) {
            // the client stopped reading: the speed test ended early
        }
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody(), true);
        String head = new String(body, 0, Math.min(body.length, 1024), StandardCharsets.ISO_8859_1);
        if (type == null || !type.startsWith("multipart/form-data") || !head.contains("name=\"file\"")) {
            reply(exchange, 400, fail("multipart file expected"));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("received", body.length);
        reply(exchange, 200, ok(data));
    }

    private static void report(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody(), false), StandardCharsets.UTF_8);
        int id;
        synchronized (REPORTS) {
            REPORTS.add(body);
            id = REPORTS.size();
        }
        JsonObject result = ok(null);
        result.addProperty("data", String.valueOf(id));
        reply(exchange, 200, result);
    }

    private static void pause() throws IOException {
        try {
            Thread.sleep(PACE_MILLIS);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("succ", true);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return result;
    }

    private static JsonObject fail(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 400);
        result.addProperty("succ", false);
        result.addProperty("msg", msg);
        return result;
    }

    /** A paced read takes UPLOAD_CHUNK bytes each PACE_MILLIS and counts them as sent by the app. */
    private static byte[] readAll(InputStream in, boolean paced) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[paced ? UPLOAD_CHUNK : 64 * 1024];
        for (int n; (n = in.readNBytes(buffer, 0, buffer.length)) > 0; ) {
            out.write(buffer, 0, n);
            if (paced) {
                LoopbackTrafficStats.transmitted(n);
                pause();
            }
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

// Stand-in for the label printer library's update server (the host KMCheckUpdate names): serves
// <app>_V.html (the version as JSON) and <app>.apk under /android/ on a loopback port.
package standin.kmlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class UpdateServer {
    /** the system property KMCheckUpdate reads for its host */
    public static final String URL_PROPERTY = "kmlib.update.url";

    private static HttpServer server;
    private static String baseUrl;
    private static volatile int versionCode = 101;
    private static volatile String versionName = "1.0.1";

    private UpdateServer() {
    }

    /**
     * The version the server offers next (the app's manifest says 100).
     */
    public static void setVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    /**
     * Starts once on 127.0.0.1 (a free port), points the library at it and returns the base URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/android/", UpdateServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        System.setProperty(URL_PROPERTY, baseUrl + "/android/");
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/android/".length());
        byte[] body;
        String type;
        if (name.endsWith("_V.html")) {
            body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName
                    + "\",\"description\":\"update " + versionName + "\"}").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (name.endsWith(".apk")) {
            // an archive whose entry names the version; the device's installer is not part of the run
            body = apk(name.substring(0, name.length() - 4));
            type = "application/vnd.android.package-archive";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] apk(String app) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write((app + " " + versionName + " (" + versionCode + ")\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

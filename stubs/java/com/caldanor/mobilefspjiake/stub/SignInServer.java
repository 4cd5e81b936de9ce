// Stand-in for the operator's sign-in (number check) server that TokenValidateUtil.tokenValidate
// asks, which can't be had here. Listens on loopback only.
package com.caldanor.mobilefspjiake.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * POST (any path) {"header": {version, id, idtype, msgid, apptype, systemtime, sign, ...},
 * "body": {token}}: checks that sign is the MD5 of the header values, the source key and the token
 * in key order, then answers {"header": {resultcode, resultdesc}, "body": {msisdn}} with the phone
 * number of a token it issued (each token once), AES/ECB-encrypted under MD5(source key), Base64.
 */
public class SignInServer {
    /** The sources registered with the server: the app's source id and its key. */
    private static final Map<String, String> SOURCES = Map.of("YOUR_SOURCE_ID", "YOUR_SOURCE_KEY");
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** Starts the server on a free loopback port and returns its base URL (the app takes the URL from its caller). */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", SignInServer::validate);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Issues a token for a number, as the operator's gateway does when a user signs in on the phone. */
    public static String issueToken(String phone) {
        String token = "STsid" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, phone);
        return token;
    }

    private static void validate(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        JSONObject header = new JSONObject();
        answer.put("header", header);
        try {
            JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject h = request.getJSONObject("header");
            String token = request.getJSONObject("body").getString("token");
            String key = SOURCES.get(h.getString("id"));
            Map<String, Object> signed = new TreeMap<>();
            for (String name : new String[]{"version", "id", "idtype", "msgid", "apptype", "systemtime"}) {
                signed.put(name, h.getString(name));
            }
            signed.put("key", key);
            signed.put("token", token);
            StringBuilder text = new StringBuilder();
            signed.values().forEach(text::append);
            String phone;
            if (key == null) {
                reply(header, "103101", "unknown source id");
            } else if (!DigestUtils.md5Hex(text.toString()).equals(h.getString("sign"))) {
                reply(header, "103102", "wrong request signature");
            } else if ((phone = TOKENS.remove(token)) == null) {
                reply(header, "103111", "token invalid or already used");
            } else {
                reply(header, "103000", "success");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DigestUtils.md5(key), "AES"));
                JSONObject body = new JSONObject();
                body.put("msisdn", Base64.encodeBase64String(cipher.doFinal(phone.getBytes(StandardCharsets.UTF_8))));
                answer.put("body", body);
            }
        } catch (Exception e) {
            reply(header, "103211", "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void reply(JSONObject header, String code, String desc) {
        header.put("resultcode", code);
        header.put("resultdesc", desc);
    }
}

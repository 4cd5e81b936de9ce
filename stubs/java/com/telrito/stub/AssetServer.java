// Stand-in for the asset server (AMS_HN_INTF/apphttp) that com.telrito.util.HttpRequestUtil and
// FragmentDinaHua call. It listens on loopback only and keeps an in-memory store of users, staff,
// devices, history events, transfers and inventory orders, seeded from
// stubs/data/asset-server-seed.json (or the file named by -Dasset.server.seed); every write
// changes the store, so later lists and histories show it.
package com.telrito.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssetServer {

    private static final String PATH = "/AMS_HN_INTF/apphttp/";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static String baseUrl;

    private Map<String, Object> version;
    private List<Map<String, Object>> users, staff, devices, events, transfers, orders;
    private final Map<String, byte[]> faces = new HashMap<>();
    private int seq;

    /** Starts the server once per class loader and points the app at it (asset.server.url). */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            AssetServer store = new AssetServer(new File(System.getProperty("asset.server.seed",
                    "stubs/data/asset-server-seed.json")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext(PATH, store::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        }
        System.setProperty("asset.server.url", baseUrl);
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    AssetServer(File seed) throws IOException {
        Map<String, Object> data = JSON.readValue(seed, new TypeReference<Map<String, Object>>() { });
        version = (Map<String, Object>) data.get("version");
        users = (List<Map<String, Object>>) data.get("users");
        staff = (List<Map<String, Object>>) data.get("staff");
        devices = (List<Map<String, Object>>) data.get("devices");
        events = (List<Map<String, Object>>) data.get("events");
        transfers = (List<Map<String, Object>>) data.get("transfers");
        orders = (List<Map<String, Object>>) data.get("orders");
        for (Map<String, Object> e : events) {
            e.put("seq", seq++);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            Map<String, Object> p = params(ex);
            reply = answer(ex.getRequestURI().getPath().substring(PATH.length()), p);
            if (reply == null) {
                code = 404;
                reply = "no such endpoint";
            }
        } catch (RuntimeException e) {
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String endpoint, Map<String, Object> p) throws IOException {
        String username = str(p.get("username"));
        String group = username == null ? null : groupOf(username);
        switch (endpoint) {
            case "login": {
                Map<String, Object> user = find(users, "username", str(p.get("userName")));
                if (user == null) {
                    return json(map("flog", "0", "msg", "用户不存在"));
                }
                if (!user.get("password").equals(p.get("password"))) {
                    return json(map("flog", "0", "msg", "密码错误"));
                }
                return json(map("flog", "1", "msg", "登录成功"));
            }
            case "isdownload": {
                boolean newer = num(version.get("versoncode")) > num(p.get("versoncode"));
                return json(map("versoncode", version.get("versoncode"), "versonname", version.get("versonname"),
                        "url", newer ? baseUrl + version.get("url") : ""));
            }
            case "findAllAndUsd":
                return json(map("all", String.valueOf(devicesOf(group, "0", "1", "2").size()),
                        "usd", String.valueOf(devicesOf(group, "1").size())));
            case "findbysn": {
                Map<String, Object> d = find(devices, "devsno", str(p.get("sns")));
                return d == null ? "null" : json(classBean(d));
            }
            case "findbysns": {
                List<Object> list = new ArrayList<>();
                for (String sn : sns(p)) {
                    Map<String, Object> d = find(devices, "devsno", sn);
                    if (d != null) {
                        list.add(classBean(d));
                    }
                }
                return json(list);
            }
            case "queryStores": {
                List<Object> team = new ArrayList<>();
                for (Map<String, Object> s : staff) {
                    if (s.get("group").equals(group)) {
                        team.add(map("staffid", s.get("staffid"), "staffname", s.get("staffname")));
                    }
                }
                return json(map("teamStaff", team, "teamAsset", beans(devicesOf(group, "0"))));
            }
            case "useAsset2": {
                Map<String, Object> installer = find(staff, "staffid", str(p.get("staffid")));
                if (installer == null || !installer.get("group").equals(group)) {
                    return json(map("flog", "0", "msg", "装维人员不存在"));
                }
                int n = change(group, sns(p), Arrays.asList("0"), "1", "use", installer);
                return json(map("flog", "1", "num", String.valueOf(n)));
            }
            case "usehistory":
                return json(history(group, "use"));
            case "warningList":
                return json(beans(devicesOf(group, "1")));
            case "warningUapdate":
                return json(map("flog", "1", "num",
                        String.valueOf(change(group, sns(p), Arrays.asList("1"), "2", "warning", null))));
            case "warninghistory":
                return json(history(group, "warning"));
            case "returnlist":
                return json(beans(devicesOf(group, "1", "2")));
            case "returnUapdate":
                return json(map("flog", "1", "num",
                        String.valueOf(change(group, sns(p), Arrays.asList("1", "2"), "0", "return", null))));
            case "returnhistory":
                return json(history(group, "return"));
            case "querygroup":
                return json(map("group", group == null ? "" : group));
            case "findStaffPhone": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> s : staff) {
                    if (s.get("group").equals(group)) {
                        list.add(map("stafftel", s.get("stafftel"), "staffname", s.get("staffname")));
                    }
                }
                return json(list);
            }
            case "allocatApply":
                return allocatApply(username, p);
            case "findApplys":
                return findApplys(username);
            case "checkApply":
                return checkApply(username, p);
            case "findCheckList":
                return json(ordersOf(username, false));
            case "findCheckhistory":
                return json(ordersOf(username, true));
            case "findCheckDetalList": {
                Map<String, Object> order = find(orders, "inventoryBillsId", str(p.get("checkid")));
                return json(map("asset", order == null ? new ArrayList<>() : results(order)));
            }
            case "findCheckUpdate":
                return findCheckUpdate(p);
            case "uploadImg":
                return uploadImg(p);
            case "faceUploadImag":
                return faceUpload(username, p);
            default:
                return null;
        }
    }

    // ---- devices and their history

    private String groupOf(String username) {
        Map<String, Object> user = find(users, "username", username);
        return user == null ? null : str(user.get("group"));
    }

    private List<Map<String, Object>> devicesOf(String group, String... statuses) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : devices) {
            if (d.get("group").equals(group) && Arrays.asList(statuses).contains(d.get("status"))) {
                list.add(d);
            }
        }
        return list;
    }

    /** Moves the group's devices that are in one of the from statuses to status to, with an event each. */
    private int change(String group, List<String> sns, List<String> from, String to, String type,
                       Map<String, Object> installer) {
        int n = 0;
        for (String sn : sns) {
            Map<String, Object> d = find(devices, "devsno", sn);
            if (d == null || !d.get("group").equals(group) || !from.contains(d.get("status"))) {
                continue;
            }
            d.put("status", to);
            if (installer != null) {
                d.put("staffid", installer.get("staffid"));
                d.put("allocattime", now());
            }
            events.add(map("type", type, "devsno", sn, "group", group, "staffid", d.get("staffid"),
                    "time", now(), "seq", seq++));
            if ("0".equals(to)) {
                d.remove("staffid");
                d.remove("allocattime");
            }
            n++;
        }
        return n;
    }

    private List<Object> history(String group, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : events) {
            if (e.get("type").equals(type) && e.get("group").equals(group)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparing((Map<String, Object> e) -> str(e.get("time")))
                .thenComparing(e -> (Integer) e.get("seq")).reversed());
        List<Object> beans = new ArrayList<>();
        for (Map<String, Object> e : list) {
            Map<String, Object> d = find(devices, "devsno", str(e.get("devsno")));
            Map<String, Object> bean = classBean(d);
            Map<String, Object> s = find(staff, "staffid", str(e.get("staffid")));
            bean.put("allocatname", e.get("staffid"));
            bean.put("staffname", s == null ? null : s.get("staffname"));
            bean.put("allocattime", e.get("time"));
            bean.put("operatype", type);
            beans.add(bean);
        }
        return beans;
    }

    private List<Object> beans(List<Map<String, Object>> list) {
        List<Object> beans = new ArrayList<>();
        for (Map<String, Object> d : list) {
            beans.add(classBean(d));
        }
        return beans;
    }

    /** A device in the shape of the app's ClassBean. */
    private Map<String, Object> classBean(Map<String, Object> d) {
        Map<String, Object> s = d.get("staffid") == null ? null : find(staff, "staffid", str(d.get("staffid")));
        return map("devsno", d.get("devsno"), "category", d.get("category"), "vendor", d.get("vendor"),
                "status", d.get("status"), "storeid", d.get("group"), "assetid", d.get("assetid"),
                "allocatname", d.get("staffid"), "staffname", s == null ? null : s.get("staffname"),
                "allocattime", d.get("allocattime"));
    }

    // ---- transfers

    private String allocatApply(String username, Map<String, Object> p) throws IOException {
        String day = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        int n = 1;
        while (find(transfers, "allocatid", String.format("DB%s%03d", day, n)) != null) {
            n++;
        }
        String id = String.format("DB%s%03d", day, n);
        transfers.add(map("allocatid", id, "applyuser", username, "checker", p.get("checker"),
                "applytime", now(), "status", "0", "applyreson", p.get("applyreson"),
                "ontdevnum", p.get("ontdevnum"), "ottdevnum", p.get("ottdevnum")));
        return id;
    }

    private String findApplys(String username) throws IOException {
        Map<String, Object> user = find(users, "username", username);
        List<Map<String, Object>> mine = new ArrayList<>(), other = new ArrayList<>();
        for (Map<String, Object> t : transfers) {
            if (t.get("applyuser").equals(username)) {
                mine.add(dbBean(t));
            }
            if (user != null && (user.get("username").equals(t.get("checker")) || user.get("name").equals(t.get("checker")))) {
                other.add(dbBean(t));
            }
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing(t -> str(t.get("applytime")));
        mine.sort(newest.reversed());
        other.sort(newest.reversed());
        return json(map("my", mine, "other", other));
    }

    /** A transfer in the shape of the app's DbBean (a value not set yet is ""). */
    private Map<String, Object> dbBean(Map<String, Object> t) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String k : Arrays.asList("allocatid", "checker", "applyuser", "applytime", "status", "checktime",
                "applyreson", "checkreson", "sns", "ontdevnum", "ottdevnum", "sendtime", "gettime")) {
            bean.put(k, t.get(k) == null ? "" : t.get(k));
        }
        bean.put("snslist", bean.get("sns"));
        Map<String, Object> applicant = find(users, "username", str(t.get("applyuser")));
        Map<String, Object> checker = find(users, "username", str(t.get("checker")));
        bean.put("applyname", applicant == null ? t.get("applyuser") : applicant.get("name"));
        bean.put("checkname", checker == null ? t.get("checker") : checker.get("name"));
        return bean;
    }

    private String checkApply(String username, Map<String, Object> p) throws IOException {
        Map<String, Object> t = find(transfers, "allocatid", str(p.get("allocatid")));
        if (t == null) {
            return json(map("flog", "调拨单不存在"));
        }
        if (!"0".equals(t.get("status"))) {
            return json(map("flog", "此调拨单已审批"));
        }
        t.put("checkreson", p.get("checkreson"));
        t.put("checktime", now());
        if (!"0".equals(p.get("checkflog"))) {
            t.put("status", "2");
            return json(map("flog", "已驳回"));
        }
        String from = groupOf(username), to = groupOf(str(t.get("applyuser")));
        List<String> shipped = new ArrayList<>();
        for (String sn : sns(p)) {
            Map<String, Object> d = find(devices, "devsno", sn);
            if (d != null && d.get("group").equals(from)) {
                d.put("group", to);
                d.put("status", "0");
                d.remove("staffid");
                d.remove("allocattime");
                shipped.add(sn);
            }
        }
        t.put("status", "1");
        t.put("sendtime", now());
        t.put("sns", String.join(",", shipped));
        return json(map("flog", "审批通过，已发货" + shipped.size() + "台"));
    }

    // ---- inventory counts

    @SuppressWarnings("unchecked")
    private List<Object> ordersOf(String username, boolean done) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("inventoryPeople").equals(username) && (o.get("results") != null) == done) {
                List<Object> results = (List<Object>) o.get("results");
                int[] count = new int[4];
                if (results != null) {
                    for (Object r : results) {
                        count[num(((Map<String, Object>) r).get("ret"))]++;
                    }
                }
                list.add(map("inventoryBillsId", o.get("inventoryBillsId"), "inventoryTaskId", o.get("inventoryTaskId"),
                        "endTime", o.get("endTime"), "inventoryPeople", o.get("inventoryPeople"),
                        "billsStates", done ? "1" : "0", "inventoryStore", o.get("inventoryStore"),
                        "storename", o.get("storename"),
                        "inventoryNumber", String.valueOf(((List<Object>) o.get("expected")).size()),
                        "countingNumber", String.valueOf(count[1] + count[3]),
                        "lossesNumber", String.valueOf(count[2]), "winNumber", String.valueOf(count[3])));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private String findCheckUpdate(Map<String, Object> p) throws IOException {
        Map<String, Object> order = find(orders, "inventoryBillsId", str(p.get("checkid")));
        if (order == null) {
            return json(map("asset", new ArrayList<>(), "win", "0", "lose", "0", "good", "0", "allNum", "0"));
        }
        List<Map<String, Object>> counted = JSON.readValue(str(p.get("sns")),
                new TypeReference<List<Map<String, Object>>>() { });
        List<Object> expected = (List<Object>) order.get("expected");
        List<Object> results = new ArrayList<>();
        Set<Object> seen = new LinkedHashSet<>();
        int good = 0, win = 0, lose = 0;
        for (Map<String, Object> c : counted) {
            if (!seen.add(c.get("devsno"))) {
                continue;
            }
            boolean ok = expected.contains(c.get("devsno"));
            if (ok) {
                good++;
            } else {
                win++;
            }
            results.add(map("devsno", c.get("devsno"), "checkWay", c.get("checkWay"), "ret", ok ? "1" : "3",
                    "reason", ok ? "正常" : "盘盈"));
        }
        for (Object sn : expected) {
            if (!seen.contains(sn)) {
                lose++;
                results.add(map("devsno", sn, "checkWay", "", "ret", "2", "reason", "盘亏"));
            }
        }
        order.put("results", results);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("asset", results(order));
        reply.putAll(map("win", String.valueOf(win), "lose", String.valueOf(lose), "good", String.valueOf(good),
                "allNum", String.valueOf(expected.size())));
        return json(reply);
    }

    /** The order's counted devices in the shape of the app's OrdeDevResultBean2. */
    @SuppressWarnings("unchecked")
    private List<Object> results(Map<String, Object> order) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> photos = (Map<String, Object>) order.get("photos");
        if (order.get("results") == null) {
            return list;
        }
        for (Object o : (List<Object>) order.get("results")) {
            Map<String, Object> r = new LinkedHashMap<>((Map<String, Object>) o);
            Map<String, Object> photo = photos == null ? null : (Map<String, Object>) photos.get(str(r.get("devsno")));
            r.put("billid", order.get("inventoryBillsId"));
            r.put("storeid", order.get("inventoryStore"));
            r.put("path", photo == null ? null : photo.get("path"));
            r.put("assetid", photo == null ? null : photo.get("assetno"));
            list.add(r);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private String uploadImg(Map<String, Object> p) {
        Map<String, Object> order = find(orders, "inventoryBillsId", str(p.get("checkid")));
        byte[] file = (byte[]) p.get("file");
        if (order == null || file == null || file.length == 0) {
            return "上传失败";
        }
        Map<String, Object> photos = (Map<String, Object>) order.computeIfAbsent("photos", k -> new LinkedHashMap<>());
        photos.put(str(p.get("sn")), map("path", "upload/" + order.get("inventoryBillsId") + "/" + p.get("sn") + "/"
                        + p.get("file.name"), "category", p.get("category"), "assetno", p.get("assetno"),
                "checkway", p.get("checkway"), "size", file.length));
        return "上传成功";
    }

    /** Compares the photo with the user's first one, byte by byte: the share of equal bytes. */
    private String faceUpload(String username, Map<String, Object> p) throws IOException {
        byte[] file = (byte[]) p.get("file");
        if (username == null || file == null) {
            return json(map("confidence", "0", "reqid", "", "time", now()));
        }
        byte[] known = faces.putIfAbsent(username, file);
        if (known == null) {
            known = file;
        }
        int same = 0;
        for (int i = 0; i < Math.min(known.length, file.length); i++) {
            if (known[i] == file[i]) {
                same++;
            }
        }
        double confidence = 100.0 * same / Math.max(known.length, file.length);
        return json(map("confidence", String.format("%.1f", confidence), "reqid", "face-" + seq++, "time", now()));
    }

    // ---- requests

    /** Form fields (URL-encoded or multipart; a file part as bytes, its name under "<field>.name"). */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Object> p = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    p.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    p.put(name + ".name", new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else if (name != null) {
                    p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** The serials of a "sns" field: comma-separated, as the app joins them ("a, b"). */
    private static List<String> sns(Map<String, Object> p) {
        List<String> list = new ArrayList<>();
        for (String s : String.valueOf(p.get("sns")).split(",")) {
            if (!s.trim().isEmpty() && !"null".equals(s.trim())) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String json(Object o) throws IOException {
        return JSON.writeValueAsString(o);
    }
}

/*
 * Stand-in for the app's back end (https://api.example/zhishu/… and the other hosts the code
 * names), which can't be had here: an HTTP server on loopback that keeps its data in memory.
 * Point the app at it with the system property "backend.url" (see BackendRedirect). Routes match
 * the end of the request path, so the hosts and prefixes of the code's URLs stay as they are.
 * Replies are the app's BaseModel: {"code", "message", "body"}. It also answers the update check
 * (apiv2/app/check) with the build published under the app key.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer implements AutoCloseable {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    /** phone → account */
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** token → phone */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Files served under /files/, by name. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The recycling site's suppliers, as maps of the provider fields. */
    private final java.util.List<Map<String, Object>> suppliers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The purchase orders pushed, in order. */
    public final java.util.List<Map<String, Object>> orders = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The multipart bodies uploaded to the OSS host, in arrival order. */
    public final java.util.List<byte[]> ossUploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Face id → the face images uploaded under it. */
    private final Map<String, byte[]> faces = new ConcurrentHashMap<>();
    /** The devices' uploaded log archives, in arrival order. */
    public final java.util.List<byte[]> uploadedLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** App key → the name of the latest build published for it. */
    private final Map<String, String> builds = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "backend.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An operator account of a recycling site, as the back end's admin keeps them. */
    public void addUser(String phone, String password, String name, String siteId, String siteCode, String siteName) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("password", password);
        user.put("id", UUID.randomUUID().toString());
        user.put("username", phone);
        user.put("name", name);
        user.put("phone", phone);
        user.put("hasSingleRecySite", "1");
        user.put("singleRecySiteId", siteId);
        user.put("singleRecySiteCode", siteCode);
        user.put("singleRecySiteName", siteName);
        users.put(phone, user);
    }

    /** A supplier of the site, found by its IC card, ID card number or face id. */
    public void addSupplier(String code, String name, String icCard, String identityCard, String faceId) {
        Map<String, Object> supplier = new LinkedHashMap<>();
        supplier.put("id", code);
        supplier.put("code", code);
        supplier.put("name", name);
        supplier.put("phone", "");
        supplier.put("icCard", icCard);
        supplier.put("identityCard", identityCard);
        supplier.put("faceId", faceId);
        suppliers.add(supplier);
    }

    /** The supplier with this id, or null. */
    public Map<String, Object> supplierById(String id) {
        for (Map<String, Object> supplier : suppliers) {
            if (id.equals(supplier.get("id"))) return supplier;
        }
        return null;
    }

    /** "IcCard/<n>", "IdentityCard/<n>" or "FaceId/<n>": the supplier that holds it, or null. */
    private Map<String, Object> supplier(String lookup) {
        String[] key = lookup.split("/", 2);
        String field = key[0].isEmpty() ? "" : Character.toLowerCase(key[0].charAt(0)) + key[0].substring(1);
        for (Map<String, Object> supplier : suppliers) {
            if (key.length == 2 && key[1].equals(supplier.get(field))) {
                return supplier;
            }
        }
        return null;
    }

    /** A new supplier from the registration form; its code is its id. */
    private void register(JsonObject form) {
        String id = "P" + (suppliers.size() + 1);
        addSupplier(id, form.get("name").getAsString(), form.get("icCard").getAsString(),
                form.get("identityCard").getAsString(), form.get("faceId").getAsString());
        supplierById(id).put("phone", form.get("phone").getAsString());
    }

    /** Changes the form's fields of the supplier with the form's id. */
    private Object update(JsonObject form) {
        Map<String, Object> supplier = supplierById(form.get("id").getAsString());
        if (supplier == null) return fail("404", "未找到该供应商");
        for (String field : new String[]{"name", "phone", "icCard", "identityCard", "faceId"}) {
            supplier.put(field, form.get(field).getAsString());
        }
        return ok("修改成功", new java.util.ArrayList<>());
    }

    /**
     * The first push of a supplier's load records the first weight; the next one closes the
     * order with the second weight, the net weight and the date.
     */
    private synchronized Map<String, Object> pushOrder(JsonObject push) {
        String provider = push.get("providerCode").getAsString();
        String weight = push.get("weightNum").getAsString();
        for (Map<String, Object> order : orders) {
            if (provider.equals(order.get("providerCode")) && !order.containsKey("secondWeight")) {
                java.math.BigDecimal first = new java.math.BigDecimal((String) order.get("firstWeight"));
                order.put("secondWeightPhoto", push.get("weightPhoto").getAsString());
                order.put("secondWeightPhotoTwo", push.get("weightPhotoTwo").getAsString());
                order.put("secondWeight", weight);
                order.put("netWeight", first.subtract(new java.math.BigDecimal(weight)).abs().toPlainString());
                order.put("weightDate", java.time.LocalDate.now().toString());
                return order;
            }
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("providerCode", provider);
        order.put("providerName", push.get("providerName").getAsString());
        order.put("recySiteCode", push.get("recySiteCode").getAsString());
        order.put("recySiteName", push.get("recySiteName").getAsString());
        order.put("machineCode", push.get("machineCode").getAsString());
        order.put("weightPhoto", push.get("weightPhoto").getAsString());
        order.put("weightPhotoTwo", push.get("weightPhotoTwo").getAsString());
        order.put("firstWeight", weight);
        orders.add(order);
        return order;
    }

    /** Whether the supplier has an order at the site that was pushed once and not yet closed. */
    private boolean unfinished(HttpExchange exchange) {
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        for (Map<String, Object> order : orders) {
            if (order.get("providerCode").equals(query.get("providerCode"))
                    && order.get("recySiteCode").equals(query.get("recySiteCode")) && !order.containsKey("secondWeight")) {
                return true;
            }
        }
        return false;
    }

    /** The orders recorded, each as print rows: title, supplier and weights. */
    private Map<String, Object> printList() {
        java.util.List<Object> orderlist = new java.util.ArrayList<>();
        for (Map<String, Object> order : orders) {
            java.util.List<Object> rows = new java.util.ArrayList<>();
            rows.add(row("采购单", 1));
            rows.add(row("供应商：" + order.get("providerName"), 0));
            rows.add(row("一次重量：" + order.get("firstWeight"), 0));
            if (order.containsKey("secondWeight")) {
                rows.add(row("二次重量：" + order.get("secondWeight"), 0));
                rows.add(row("净重：" + order.get("netWeight"), 0));
            }
            orderlist.add(rows);
        }
        Map<String, Object> print = new LinkedHashMap<>();
        print.put("printCount", 1);
        print.put("orderlist", orderlist);
        return print;
    }

    private static Map<String, Object> row(String text, int align) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("printText", text);
        row.put("align", align);
        row.put("fontSize", 24);
        row.put("lineHeight", 32);
        return row;
    }

    /** Publishes a build as the latest of the app with this key. */
    public void publishBuild(String appKey, String buildName) {
        builds.put(appKey, buildName);
    }

    /** The update check, a form with the account's "_api_key" and the app's "appKey". */
    private Object appCheck(String body) {
        Map<String, String> form = decode(body);
        if (form.getOrDefault("_api_key", "").isEmpty()) {
            return fail("1001", "_api_key 不能为空");
        }
        String build = builds.get(form.getOrDefault("appKey", ""));
        if (build == null) {
            return fail("1002", "应用不存在");
        }
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("buildName", build);
        return ok("", app);
    }

    /** A URL-encoded form or query (null for none) as its names and values. */
    private static Map<String, String> decode(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    /** How many requests have come in. */
    public int requestCount() {
        return requests.get();
    }

    /** Serves the file at url() + "/files/" + name. */
    public void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    public boolean isLoggedIn(String token) {
        return tokens.containsKey(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        if (method.equals("GET") && (path.startsWith("/files/") || path.contains("/view/face/"))) {
            byte[] file = path.startsWith("/files/") ? files.get(path.substring("/files/".length()))
                    : faces.get(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                if (file != null) os.write(file);
            }
            return;
        }
        if (method.equals("POST") && path.endsWith("/upload/face")) {
            face(exchange, raw);
            return;
        }
        Object reply;
        try {
            if (method.equals("POST") && path.endsWith("/zhishu-auth/admin/login")) {
                reply = login(GSON.fromJson(body, JsonObject.class));
            } else if (method.equals("POST") && path.endsWith("/device/uploadLogFile")) {
                uploadedLogs.add(raw);
                reply = ok("上传成功", null);
            } else if (method.equals("GET") && path.contains("/provider/getBy")) {
                Map<String, Object> supplier = supplier(path.substring(path.indexOf("/provider/getBy") + 15));
                reply = supplier == null ? fail("404", "未找到该供应商") : ok("查询成功", supplier);
            } else if (method.equals("PUT") && path.endsWith("/provider/register")) {
                register(GSON.fromJson(body, JsonObject.class));
                reply = ok("注册成功", new java.util.ArrayList<>());
            } else if (method.equals("POST") && path.endsWith("/provider/updateById")) {
                reply = update(GSON.fromJson(body, JsonObject.class));
            } else if (method.equals("GET") && path.contains("/provider/checkUnfinishedOrders")) {
                reply = ok("查询成功", unfinished(exchange));
            } else if (method.equals("POST") && path.endsWith("/v2/pushPurchaseOrder")) {
                reply = ok("推送成功", pushOrder(GSON.fromJson(body, JsonObject.class)));
            } else if (method.equals("GET") && path.endsWith("/v2/listPurchaseOrderPrint")) {
                reply = ok("查询成功", printList());
            } else if (method.equals("POST") && path.endsWith("/oss/pointUpload")) {
                ossUploads.add(raw);
                reply = ok("上传成功", null);
            } else if (method.equals("POST") && path.endsWith("/apiv2/app/check")) {
                reply = appCheck(body);
            } else if (method.equals("DELETE") && path.endsWith("/zhishu-auth/admin/logout")) {
                reply = tokens.remove(token(exchange)) != null ? ok("已退出", null) : fail("401", "未登录");
            } else {
                reply = fail("404", "no such endpoint: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            reply = fail("500", String.valueOf(e.getMessage()));
        }
        sendJson(exchange, 200, reply);
    }

    /**
     * The face upload: a multipart form whose "file" part is the face image. A face seen before
     * answers 200 with its id ("bioIdentityId"); a new one is kept under its file name and
     * answers 404 with a message.
     */
    private void face(HttpExchange exchange, byte[] raw) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String disposition = "name=\"file\"; filename=\"";
        int part = text.indexOf(disposition) + disposition.length();
        int nameEnd = text.indexOf('"', part);
        String id = text.substring(part, nameEnd).replace(".png", "");
        int start = text.indexOf("\r\n\r\n", nameEnd) + 4;
        byte[] image = text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        String known = null;
        for (Map.Entry<String, byte[]> face : faces.entrySet()) {
            if (java.util.Arrays.equals(face.getValue(), image)) known = face.getKey();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (known == null) {
            faces.put(id, image);
            reply.put("message", "人脸未注册");
        } else {
            reply.put("bioIdentityId", known);
        }
        sendJson(exchange, known == null ? 404 : 200, reply);
    }

    private static void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object login(JsonObject request) {
        String phone = request.get("username").getAsString();
        Map<String, Object> user = users.get(phone);
        if (user == null || !user.get("password").equals(request.get("password").getAsString())) {
            return fail("400", "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        Map<String, Object> userInfo = new LinkedHashMap<>(user);
        userInfo.remove("password");
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", token);
        login.put("userInfo", userInfo);
        return ok("登录成功", login);
    }

    private static String token(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("zhishu-token-authorization");
        return token == null ? "" : token;
    }

    static Map<String, Object> ok(String message, Object body) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "200");
        reply.put("message", message);
        reply.put("body", body);
        return reply;
    }

    static Map<String, Object> fail(String code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        return reply;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

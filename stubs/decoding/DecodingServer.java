/*
 * Stand-in for the ID-card decoding server (service.example:9999 and its standby nodes), which
 * can't be had here: a TCP server on loopback that follows the SDK's protocol step by step, one
 * JSON line each way. It registers devices for tokens, answers the DN and the internal
 * authentication with challenges derived from what the reader sent, collects the card's data
 * blocks, and returns the card as base64 of gzipped JSON, decoded from those blocks: the first
 * 256 bytes are the card's text (UTF-16LE: name, sex, nation, birth date, address, id number,
 * issuing authority, start and end date) and the next 1024 its photo.
 */
package decoding;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class DecodingServer implements AutoCloseable {
    private static final int[] FIELD_CHARS = {15, 1, 2, 8, 35, 18, 15, 8, 8};
    private final ServerSocket server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger registrations = new AtomicInteger();
    private volatile boolean open = true;

    public DecodingServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "decoding-server");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** How many times a device has registered. */
    public int registrations() {
        return registrations.get();
    }

    /** Every token issued so far expires. */
    public void expireTokens() {
        tokens.clear();
    }

    private void accept() {
        while (open) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "decoding-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        byte[] dn = new byte[0];
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                String type = request.get("type").getAsString();
                byte[] data = bytes(request.getAsJsonArray("data"));
                if (type.equals("regist")) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    registrations.incrementAndGet();
                    out.println(reply("00", "注册成功", token, null));
                    continue;
                }
                if (!tokens.contains(request.has("token") ? request.get("token").getAsString() : "")) {
                    out.println(reply("01", "token已过期", null, null));
                    continue;
                }
                switch (type) {
                    case "DN":
                        // header (7), DN (32), footer (3)
                        dn = Arrays.copyOfRange(data, 7, Math.max(7, data.length - 3));
                        out.println(reply("00", "ok", null, challenge(dn, 1)));
                        break;
                    case "BBB2":
                        out.println(reply("00", "ok", null, challenge(data, 2)));
                        break;
                    case "BB11":
                    case "BB12":
                    case "BB13":
                        blocks.write(data, 2, data.length - 2);
                        out.println(reply("00", "ok", null, null));
                        break;
                    case "BB21":
                        blocks.write(data, 2, data.length - 2);
                        out.println(reply("00", "ok", null, null));
                        out.println(card(blocks.toByteArray()));
                        break;
                    case "BB21_2":
                        blocks.write(data, 0, data.length);
                        out.println(card(blocks.toByteArray()));
                        break;
                    default:
                        out.println(reply("02", "unknown command " + type, null, null));
                }
            }
        } catch (Exception e) {
            // the client closed the connection
        }
    }

    /** 18 bytes: 10 of status, then 8 derived from what the reader sent. */
    private static byte[] challenge(byte[] from, int step) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update((byte) step);
        byte[] digest = sha.digest(from);
        byte[] out = new byte[18];
        System.arraycopy(digest, 0, out, 10, 8);
        return out;
    }

    private static String reply(String code, String msg, String token, byte[] data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (token != null) json.addProperty("token", token);
        if (data != null) json.add("data", array(data));
        return json.toString();
    }

    /** The card decoded from its blocks, as the final line: base64 of gzipped JSON. */
    private static String card(byte[] blocks) throws IOException {
        if (blocks.length < 256 + 1024) {
            return reply("03", "卡片数据不完整", null, null);
        }
        String[] fields = new String[FIELD_CHARS.length];
        int pos = 0;
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new String(blocks, pos, FIELD_CHARS[i] * 2, StandardCharsets.UTF_16LE).trim();
            pos += FIELD_CHARS[i] * 2;
        }
        Map<String, Object> idCard = new LinkedHashMap<>();
        idCard.put("name", fields[0]);
        idCard.put("sex", fields[1]);
        idCard.put("nation", fields[2]);
        idCard.put("birthday", fields[3]);
        idCard.put("address", fields[4]);
        idCard.put("id", fields[5]);
        idCard.put("issue", fields[6]);
        idCard.put("startDate", fields[7]);
        idCard.put("endDate", fields[8]);
        idCard.put("image", Arrays.copyOfRange(blocks, 256, 256 + 1024));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", "00");
        result.put("msg", "解码成功");
        result.put("idCard", idCard);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(new Gson().toJson(result).getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(zipped.toByteArray());
    }

    private static byte[] bytes(JsonArray array) {
        if (array == null) return new byte[0];
        byte[] out = new byte[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsByte();
        return out;
    }

    private static JsonArray array(byte[] data) {
        JsonArray array = new JsonArray();
        for (byte b : data) array.add(b);
        return array;
    }

    @Override
    public void close() throws IOException {
        open = false;
        server.close();
    }
}

// Stand-in for the lock vendor's electric meter command server: a local HTTP server (127.0.0.1) that
// builds each meter frame from the request, checks the meter's answers, keeps the bound meters, and
// gives the final data. start() points ElectricMeterCommand's URL at it (system property).
package standin.ttlock;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ttlock.bl.sdk.util.DigitUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class MeterCommandServer {
    public static final String URL_PROPERTY = "ttlock.meter.url";
    private static final Map<String, Byte> OPS = Map.ofEntries(Map.entry("BATCH_BIND", MeterDevice.BIND),
            Map.entry("BATCH_UN_BIND", MeterDevice.UNBIND), Map.entry("UPDATE_PAY_MODE", MeterDevice.PAY_MODE),
            Map.entry("UPDATE_MAX_POWER", MeterDevice.MAX_POWER), Map.entry("SET_ON_OFF", MeterDevice.ON_OFF),
            Map.entry("CHARGE", MeterDevice.CHARGE), Map.entry("SET_REMAINDER_KWH", MeterDevice.SET_REMAINDER),
            Map.entry("CLEAR_METER", MeterDevice.CLEAR), Map.entry("QUERY_STATE", MeterDevice.QUERY),
            Map.entry("QUERY_FEATURE_VALUE", MeterDevice.FEATURE), Map.entry("UPGRADE_METER", MeterDevice.UPGRADE));

    private final HttpServer server;
    public final Map<String, Integer> boundMeters = new HashMap<>();
    private int nextMeterId = 1;

    private MeterCommandServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/electricMeterCommand/executeCommand", this::handle);
        server.start();
    }

    public static MeterCommandServer start() throws IOException {
        MeterCommandServer s = new MeterCommandServer();
        System.setProperty(URL_PROPERTY, s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/electricMeterCommand/executeCommand";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        JsonObject reply;
        synchronized (this) {
            reply = answer(p);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(Map<String, String> p) {
        String usage = p.get("commandUsage");
        if (isEmpty(p.get("clientId")) || isEmpty(p.get("accessToken"))) return error(10003, "invalid token");
        if (!OPS.containsKey(usage) || isEmpty(p.get("mac"))) return error(10001, "invalid parameter");
        switch (String.valueOf(p.get("command"))) {
            case "GET_RANDOM_KEY":
                return next(new byte[] {MeterDevice.GET_RANDOM}, "EXECUTE", usage);
            case "EXECUTE": {
                byte[] random = meterAnswer(p.get("randomResponse"));
                if (random == null || random[0] != MeterDevice.GET_RANDOM) return error(10002, "no random key");
                byte[] frame = frame(OPS.get(usage), random[1], p);
                return frame == null ? error(10001, "invalid parameter") : next(frame, "RESULT", usage);
            }
            case "RESULT":
                return result(p.get("mac"), usage, meterAnswer(p.get("executeResponse")));
            default:
                return error(10001, "unknown command");
        }
    }

    private byte[] frame(byte op, byte key, Map<String, String> p) {
        try {
            ByteBuffer f = ByteBuffer.allocate(7).put(op).put(key);
            switch (op) {
                case MeterDevice.BIND:
                case MeterDevice.PAY_MODE:
                    f.put(Byte.parseByte(p.get("payMode"))).putInt(hundredths(p.getOrDefault("price", "0")));
                    break;
                case MeterDevice.MAX_POWER:
                    f.putInt(Integer.parseInt(p.get("maxPower")));
                    break;
                case MeterDevice.ON_OFF:
                    f.put(Byte.parseByte(p.get("onOff")));
                    break;
                case MeterDevice.CHARGE:
                    f.putInt(hundredths(p.get("rechargeKwh")));
                    break;
                case MeterDevice.SET_REMAINDER:
                    f.putInt(hundredths(p.get("remainderKwh")));
                    break;
                default:
                    break;
            }
            byte[] out = new byte[f.position()];
            System.arraycopy(f.array(), 0, out, 0, out.length);
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject result(String mac, String usage, byte[] answer) {
        if (answer == null || answer.length < 2 || answer[0] != OPS.get(usage)) return error(10002, "bad answer");
        if (answer[1] != MeterDevice.OK) return error(20000 + answer[1], "meter refused");
        JsonObject data = new JsonObject();
        ByteBuffer values = ByteBuffer.wrap(answer, 2, answer.length - 2);
        switch (answer[0]) {
            case MeterDevice.BIND:
                boundMeters.put(mac, nextMeterId++);
                data.addProperty("electricMeterId", boundMeters.get(mac));
                break;
            case MeterDevice.UNBIND:
                boundMeters.remove(mac);
                break;
            case MeterDevice.QUERY:
                data.addProperty("powerOn", values.get() == 1);
                data.addProperty("remainderKwh", values.getInt() / 100.0);
                data.addProperty("totalKwh", values.getInt() / 100.0);
                data.addProperty("maxPower", values.getInt());
                break;
            case MeterDevice.FEATURE:
                byte[] feature = new byte[values.remaining()];
                values.get(feature);
                data.addProperty("featureValue", DigitUtil.byteArrayToUpperHexString(feature));
                break;
            default:
                break;
        }
        JsonObject reply = error(0, "");
        reply.add("data", data);
        return reply;
    }

    // The app sends a meter's answer as upper hex ending in 0D0A.
    private static byte[] meterAnswer(String hex) {
        if (hex == null || !hex.endsWith("0D0A")) return null;
        return DigitUtil.hexString2ByteArray(hex.substring(0, hex.length() - 4));
    }

    private static int hundredths(String value) {
        return (int) Math.round(Double.parseDouble(value) * 100);
    }

    private static JsonObject next(byte[] frame, String nextCommand, String usage) {
        JsonObject reply = error(0, "");
        reply.addProperty("commandStr", DigitUtil.byteArrayToUpperHexString(frame));
        reply.addProperty("nextCommand", nextCommand);
        reply.addProperty("nextCommandUsage", usage);
        return reply;
    }

    private static JsonObject error(int code, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("description", description);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

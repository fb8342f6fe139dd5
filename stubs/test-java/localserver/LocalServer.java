/*
 * Stands in for the app's backends, which can't be had: the member portal (myapp.svc, MyAppAdapter.svc) and the
 * HealthHub-style provider, appointment and offer services (Users.svc, Offers.svc, ...) on about 14 hosts.
 * One in-process HTTP server on 127.0.0.1 and a free port; the app sends every host to it (system property
 * myapp.server). A request goes to the handler registered for the "X.svc/Method" end of its path, case-insensitively,
 * whatever prefix comes before it and with double slashes accepted. Each area's handlers live in one class
 * (MemberEndpoints, LookupEndpoints, ...) whose addTo() start() calls. /files/<name> serves a small PNG, or a PDF
 * for a name ending in .pdf, made here, so file and image URLs in the answers point back at this server;
 * /rooms/<call>/<page>.html serves the pages of a telemedicine call's room (HealthEndpoints.roomPage).
 * A code that a real service would send by SMS or e-mail is written to the log instead (sendCode, lastCode).
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LocalServer {

    /** One service method: gets the query parameters (names case-insensitive) and the body, returns the answer. */
    public interface Handler {
        JsonElement handle(Map<String, String> query, JsonObject body);
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> CODES = new HashMap<>();
    private static HttpServer server;
    private static String baseUrl;
    private static State state;
    /** The headers of the request being answered (handlers run one at a time). */
    private static com.sun.net.httpserver.Headers headers;

    private LocalServer() {
    }

    /** Starts the server unless it runs already; returns its base URL, "http://127.0.0.1:PORT/". */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ROUTES.clear();
            MemberEndpoints.addTo();
            LookupEndpoints.addTo();
            InfoEndpoints.addTo();
            PrescriptionEndpoints.addTo();
            ProviderEndpoints.addTo();
            HealthEndpoints.addTo();
            SpineEndpoints.addTo();
            DocumentEndpoints.addTo();
            SigninEndpoints.addTo();
            MainEndpoints.addTo();
            AccountEndpoints.addTo();
            AppointmentEndpoints.addTo();
            NewClaimEndpoints.addTo();
            ClaimEndpoints.addTo();
            reset();
            server.createContext("/", LocalServer::serve);
            server.start();
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** Back to the seed data, with no tokens, log lines or codes. */
    public static synchronized void reset() {
        try {
            state = new State(baseUrl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LOG.clear();
        CODES.clear();
    }

    /** A header of the request being answered, e.g. "access-token"; null when it has none. */
    public static String header(String name) {
        return headers == null ? null : headers.getFirst(name);
    }

    public static synchronized State state() {
        return state;
    }

    /**
     * Registers a handler for "Svc.svc/Method" (or any path end without .svc), matched case-insensitively. A route has
     * one handler: registering it again is refused.
     */
    public static void on(String route, Handler handler) {
        if (ROUTES.putIfAbsent(route.toLowerCase(Locale.ROOT), handler) != null) {
            throw new IllegalStateException("Route registered twice: " + route);
        }
    }

    public static void log(String line) {
        LOG.add(line);
        System.out.println("[server] " + line);
    }

    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** Makes a 6-digit code as the real service would send it to an e-mail address or mobile number, and logs it. */
    public static synchronized String sendCode(String to, String what) {
        return sendCode(to, what, 6);
    }

    /** The same with a code of that many digits (at most 18). */
    public static synchronized String sendCode(String to, String what, int digits) {
        String code = String.format(Locale.ROOT, "%0" + digits + "d", Math.floorMod(RANDOM.nextLong(), (long) Math.pow(10, digits)));
        CODES.put(to.toLowerCase(Locale.ROOT), code);
        log(what + " code for " + to + ": " + code);
        return code;
    }

    public static synchronized String lastCode(String to) {
        return CODES.get(to.toLowerCase(Locale.ROOT));
    }

    /** The portal's envelope (models.BaseResponse): Success 1, Message, Data. */
    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", 1);
        answer.addProperty("Message", "Success");
        answer.add("Data", GSON.toJsonTree(data));
        return answer;
    }

    public static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", 0);
        answer.addProperty("Message", message);
        return answer;
    }

    private static void serve(HttpExchange exchange) {
        try {
            // The URI as sent: parsed, a path that starts with "//" would lose its first segment as a host name.
            String target = exchange.getRequestURI().toString().split("\\?", 2)[0];
            String[] path = Arrays.stream(URLDecoder.decode(target, StandardCharsets.UTF_8).split("/"))
                    .filter(s -> !s.isEmpty()).toArray(String[]::new);
            if (path.length >= 2 && path[path.length - 2].equalsIgnoreCase("files")) {
                String name = path[path.length - 1];
                boolean isPdf = name.toLowerCase(Locale.ROOT).endsWith(".pdf");
                send(exchange, 200, isPdf ? "application/pdf" : "image/png", isPdf ? pdf(name) : png());
                return;
            }
            if (path.length >= 3 && path[path.length - 3].equalsIgnoreCase("rooms")) {
                send(exchange, 200, "text/html; charset=utf-8", HealthEndpoints.roomPage(path[path.length - 2], path[path.length - 1]));
                return;
            }
            Handler handler = null;
            // A path may go on past "X.svc/Method" with positional values (the Task helper's "RegionList/224/1"):
            // the shortest such tail is taken, and its values reach the handler as the parameters "1", "2", ...
            int end = path.length;
            for (; end > 0 && handler == null; end--) {
                for (int i = 0; i < end && handler == null; i++) {
                    handler = ROUTES.get(String.join("/", Arrays.copyOfRange(path, i, end)).toLowerCase(Locale.ROOT));
                }
            }
            if (handler == null) {
                log("404 " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                send(exchange, 404, "application/json", GSON.toJson(fail("No such service method")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            for (int i = end + 1; i < path.length; i++) {
                query.put(String.valueOf(i - end), path[i]);
            }
            JsonObject body = body(exchange);
            JsonElement answer;
            synchronized (LocalServer.class) {
                headers = exchange.getRequestHeaders();
                answer = handler.handle(query, body);
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            log("500 " + exchange.getRequestURI() + ": " + e);
            try {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            exchange.close();
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonObject body = new JsonObject();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(text).forEach(body::addProperty);
        } else if (!text.isBlank()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                return parsed.getAsJsonObject();
            }
            body.add("body", parsed);
        }
        return body;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** An 8x8 light grey PNG. */
    static byte[] png() throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 8; y++) {
                zip.write(0);
                for (int x = 0; x < 8; x++) {
                    zip.write(new byte[]{(byte) 0xC8, (byte) 0xD2, (byte) 0xDC});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF that shows the file's name. */
    static byte[] pdf(String name) {
        String text = "BT /F1 12 Tf 20 50 Td (" + name.replaceAll("[^A-Za-z0-9._ -]", "_") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 100] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

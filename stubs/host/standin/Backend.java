/*
 * Stand-in for the SmartAgro farm backend, for tests and local runs of the app.
 *
 * The real backend is a remote server that owns the companies, users, boards, devices, programs
 * and telemetry, and that commands the field boards; it is not part of this project and cannot be
 * rebuilt here. This class replaces it with a small working server: the same REST API as
 * tn.technocity.smartagro.network.SmartAgroApi (under /api/simple/, HTTP Basic auth on every call)
 * over in-memory data seeded from a JSON file (stubs/seed.json), plus the RabbitMQ side the app
 * listens to: a toggle or a reboot publishes the message a board would send on the two fanout
 * exchanges. Every answer is computed from the request and the current data; changes (toggles,
 * reboots, programs, events) last until stop().
 *
 * Start it with Backend.start(port, seedFile) (port 0 picks a free port) and point the app at
 * url() + "/api/simple/", or run main(port, seedPath). It listens on 127.0.0.1 only. RabbitMQ is
 * reached at System property smartagro.rabbitmq.host (default 127.0.0.1), port
 * smartagro.rabbitmq.port (default 5672), user "rabbitmq", password "YOUR_PASSWORD"; when no
 * broker answers, it logs that and serves HTTP anyway, retrying the broker on later publishes.
 *
 * Needs only the JDK, Gson and amqp-client.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Backend {

    /** Same names as tn.technocity.smartagro.utils.Constants (literal so this runs on its own). */
    public static final String DEVICES_EXCHANGE = "smartagro.prod.exchange.fanout.things.values.double.item";
    public static final String BOARDS_EXCHANGE = "smartagro.prod.exchange.fanout.board.status";

    static final String API_PREFIX = "/api/simple/";
    static final String[] DAY_KEYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    static final String[] DAY_FIELDS = {"onMonday", "onTuesday", "onWednesday", "onThursday",
            "onFriday", "onSaturday", "onSunday"};
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;
    /** Integer start/end bounds below this are row positions, not epoch milliseconds. */
    static final long MAX_ROW_POSITION = 1_000_000_000L;
    /** Wire format of Date fields, as the app's DateTypeAdapter reads and writes them (UTC). */
    static final DateTimeFormatter WIRE_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    // ---------------------------------------------------------------- data

    static final class Company {
        long id;
        String name;
        boolean disabled;
    }

    static final class User {
        String login;
        String password;
        String name;
        long companyId;
        boolean disabled;
    }

    static final class Board {
        String uuid;
        long companyId;
        String name;
        boolean online;
        long editDate;
    }

    static final class Device {
        long id;
        boolean actuator;
        String boardUuid;
        int internalId;
        String name;
        String thingType;
        Double currentValue;
        Double minValue;
        Double maxValue;
        String properties;
        boolean readOnly;
        long editDate;
        long currentValueUpdateTime;
        Integer pin;
        Integer i2cAddr;
        String pointType;
        /** Oldest first. */
        final List<Row> telemetry = new ArrayList<>();
    }

    static final class Row {
        long timestamp;
        double value;
        String stateEvent;
        String fullName;
    }

    static final class Program {
        long id;
        long companyId;
        String name;
        long startDate;
        long endDate;
        boolean disabled;
        final List<Long> actuatorIds = new ArrayList<>();
        final List<Event> events = new ArrayList<>();
    }

    static final class Event {
        long id;
        String name;
        int startHours;
        int startMinutes;
        int duration;
        final boolean[] days = new boolean[7];
    }

    /** A reply computed under the data lock, and the messages to publish once it is released. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;
        final List<String[]> publishes = new ArrayList<>();

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body));
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("error", message);
            return json(status, o);
        }

        Reply publish(String exchange, String routingKey, JsonObject message) {
            publishes.add(new String[]{exchange, routingKey, GSON.toJson(message)});
            return this;
        }
    }

    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Object lock = new Object();
    private final Map<Long, Company> companies = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Board> boards = new LinkedHashMap<>();
    private final Map<Long, Device> devices = new LinkedHashMap<>();
    private final Map<Long, Program> programs = new LinkedHashMap<>();
    private long nextProgramId = 1;
    private long nextEventId = 1;

    private HttpServer server;
    private ExecutorService executor;
    private Broker broker;

    private Backend() {
    }

    // ---------------------------------------------------------------- lifecycle

    /**
     * Loads the seed, starts the HTTP server on 127.0.0.1:port (0 = a free port), connects to
     * RabbitMQ if it can and declares the two fanout exchanges there.
     */
    public static Backend start(int port, Path seedFile) {
        Backend backend = new Backend();
        try {
            backend.load(JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8))
                    .getAsJsonObject(), System.currentTimeMillis());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed " + seedFile, e);
        }
        backend.broker = new Broker();
        backend.broker.connect();
        try {
            backend.executor = Executors.newFixedThreadPool(4, daemonThreads("standin-http"));
            backend.server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            backend.server.createContext("/", backend::handle);
            backend.server.setExecutor(backend.executor);
            backend.server.start();
        } catch (IOException e) {
            backend.broker.close();
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port, e);
        }
        log("listening on " + backend.url() + API_PREFIX);
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT"; the app's base URL is this plus "/api/simple/". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        if (broker != null) broker.close();
    }

    /** Arguments: [port (default 8080)] [seed file (default stubs/seed.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/seed.json");
        Backend backend = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("SmartAgro stand-in at " + backend.url() + API_PREFIX);
    }

    static void log(String message) {
        System.err.println("[standin] " + message);
    }

    static ThreadFactory daemonThreads(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    // ---------------------------------------------------------------- seed

    private void load(JsonObject seed, long now) {
        int days = intOr(seed, "telemetryDays", 30);
        for (JsonElement e : array(seed, "companies")) {
            JsonObject o = e.getAsJsonObject();
            Company c = new Company();
            c.id = o.get("id").getAsLong();
            c.name = str(o, "name");
            c.disabled = boolOr(o, "disabled", false);
            companies.put(c.id, c);
        }
        for (JsonElement e : array(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.login = str(o, "login");
            u.password = str(o, "password");
            u.name = str(o, "name");
            u.companyId = o.get("companyId").getAsLong();
            u.disabled = boolOr(o, "disabled", false);
            users.put(u.login, u);
        }
        for (JsonElement e : array(seed, "boards")) {
            JsonObject o = e.getAsJsonObject();
            Board b = new Board();
            b.uuid = str(o, "uuid");
            b.companyId = o.get("companyId").getAsLong();
            b.name = str(o, "name");
            b.online = boolOr(o, "online", false);
            b.editDate = now - intOr(o, "lastSeenMinutesAgo", 0) * 60_000L;
            boards.put(b.uuid, b);
        }
        for (JsonElement e : array(seed, "actuators")) loadDevice(e.getAsJsonObject(), true, days);
        for (JsonElement e : array(seed, "sensors")) loadDevice(e.getAsJsonObject(), false, days);

        long today = LocalDate.ofInstant(Instant.ofEpochMilli(now), ZoneOffset.UTC)
                .atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        for (JsonElement e : array(seed, "programs")) {
            JsonObject o = e.getAsJsonObject();
            Program p = new Program();
            p.id = o.get("id").getAsLong();
            p.companyId = o.get("companyId").getAsLong();
            p.name = str(o, "name");
            p.startDate = today + intOr(o, "startInDays", 0) * DAY;
            p.endDate = today + intOr(o, "endInDays", 30) * DAY;
            p.disabled = boolOr(o, "disabled", false);
            for (JsonElement a : array(o, "actuators")) p.actuatorIds.add(a.getAsLong());
            for (JsonElement ev : array(o, "events")) {
                JsonObject eo = ev.getAsJsonObject();
                Event event = new Event();
                event.id = eo.get("id").getAsLong();
                event.name = str(eo, "name");
                event.startHours = intOr(eo, "startHours", 0);
                event.startMinutes = intOr(eo, "startMinutes", 0);
                event.duration = intOr(eo, "duration", 0);
                for (JsonElement d : array(eo, "days")) {
                    for (int i = 0; i < 7; i++) {
                        if (DAY_KEYS[i].equalsIgnoreCase(d.getAsString())) event.days[i] = true;
                    }
                }
                p.events.add(event);
                nextEventId = Math.max(nextEventId, event.id + 1);
            }
            programs.put(p.id, p);
            nextProgramId = Math.max(nextProgramId, p.id + 1);
        }
    }

    /**
     * Telemetry rows go back from the board's last-seen time, rounded down to the hour, one every
     * everyHours hours for telemetryDays days, cycling through the rule's lists.
     */
    private void loadDevice(JsonObject o, boolean actuator, int days) {
        Device d = new Device();
        d.id = o.get("id").getAsLong();
        d.actuator = actuator;
        d.boardUuid = str(o, "board");
        Board board = boards.get(d.boardUuid);
        if (board == null) throw new IllegalStateException("Device " + d.id + ": unknown board " + d.boardUuid);
        d.internalId = o.get("internalId").getAsInt();
        d.name = str(o, "name");
        d.thingType = str(o, "thingType");
        d.minValue = doubleOrNull(o, "minValue");
        d.maxValue = doubleOrNull(o, "maxValue");
        JsonElement props = o.get("properties");
        if (props != null && !props.isJsonNull()) {
            d.properties = props.isJsonPrimitive() ? props.getAsString() : GSON.toJson(props);
        }
        d.readOnly = boolOr(o, "readOnly", false);
        d.pin = o.has("pin") ? o.get("pin").getAsInt() : null;
        d.i2cAddr = o.has("i2cAddr") ? o.get("i2cAddr").getAsInt() : null;
        d.pointType = str(o, "pointType");

        JsonObject rule = o.has("telemetry") ? o.getAsJsonObject("telemetry") : null;
        if (rule != null) {
            long every = Math.max(1, intOr(rule, "everyHours", 6)) * HOUR;
            JsonArray values = array(rule, "values");
            JsonArray events = array(rule, "stateEvents");
            JsonArray names = array(rule, "fullNames");
            long newest = board.editDate - board.editDate % HOUR;
            long oldest = newest - days * DAY;
            int k = 0;
            for (long t = newest; t >= oldest && values.size() > 0; t -= every, k++) {
                Row row = new Row();
                row.timestamp = t;
                row.value = values.get(k % values.size()).getAsDouble();
                row.stateEvent = events.size() > 0 ? events.get(k % events.size()).getAsString()
                        : actuator ? "PROG" : "NONE";
                String name = names.size() > 0 ? names.get(k % names.size()).getAsString() : "";
                row.fullName = name.isEmpty() ? null : name;
                d.telemetry.add(row);
            }
            Collections.reverse(d.telemetry);
        }
        Row last = d.telemetry.isEmpty() ? null : d.telemetry.get(d.telemetry.size() - 1);
        d.currentValue = doubleOrNull(o, "currentValue");
        if (d.currentValue == null && last != null) d.currentValue = last.value;
        d.currentValueUpdateTime = last != null ? last.timestamp : board.editDate;
        d.editDate = d.currentValueUpdateTime;
        devices.put(d.id, d);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (HttpError e) {
            reply = Reply.error(e.status, e.getMessage());
        } catch (RuntimeException e) {
            log("error on " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
            reply = Reply.error(500, String.valueOf(e.getMessage()));
        }
        for (String[] p : reply.publishes) broker.publish(p[0], p[1], p[2]);

        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.status == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"smartagro\"");
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        if (!rawPath.startsWith(API_PREFIX)) throw new HttpError(404, "Not found: " + rawPath);
        List<String> seg = new ArrayList<>();
        for (String s : rawPath.substring(API_PREFIX.length()).split("/")) {
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod().toUpperCase();
        byte[] bodyBytes;
        try (InputStream in = exchange.getRequestBody()) {
            bodyBytes = in.readAllBytes();
        }
        String body = new String(bodyBytes, StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");

        synchronized (lock) {
            User user = authenticate(auth);
            int n = seg.size();
            String s0 = n > 0 ? seg.get(0) : "";

            if (n == 2 && s0.equals("users") && seg.get(1).equals("me")) {
                requireMethod(method, "GET");
                return Reply.json(200, userJson(user));
            }
            // Everything below needs an active user of an active company.
            requireActive(user);

            if (n == 3 && s0.equals("companies")) {
                requireMethod(method, "GET");
                long companyId = parseId(seg.get(1));
                if (companyId != user.companyId) throw new HttpError(403, "Not your company");
                switch (seg.get(2)) {
                    case "boards":
                        return Reply.json(200, boardList(companyId));
                    case "actuators":
                        return Reply.json(200, deviceList(companyId, query.get("uuid"), true));
                    case "sensors":
                        return Reply.json(200, deviceList(companyId, query.get("uuid"), false));
                    case "programs":
                        return Reply.json(200, programList(companyId));
                    default:
                        throw new HttpError(404, "Not found: " + rawPath);
                }
            }
            if (n == 3 && s0.equals("boards") && seg.get(2).equals("reboot")) {
                requireMethod(method, "POST");
                return reboot(user, seg.get(1));
            }
            if (n == 5 && s0.equals("boards") && seg.get(2).equals("things")) {
                requireMethod(method, "GET");
                Device device = findDevice(user, seg.get(1), parseInt(seg.get(3), "reference"));
                if (seg.get(4).equals("telemetry")) return telemetry(device, query);
                if (seg.get(4).equals("cumulative")) return cumulative(device, query);
                throw new HttpError(404, "Not found: " + rawPath);
            }
            if (n == 3 && s0.equals("actuators") && seg.get(2).equals("toggle")) {
                requireMethod(method, "POST");
                return toggle(user, parseId(seg.get(1)));
            }
            if (s0.equals("programs")) {
                if (n == 1) {
                    requireMethod(method, "POST");
                    return createProgram(user, parseBody(body));
                }
                if (n == 3 && seg.get(1).equals("events")) {
                    requireMethod(method, "DELETE");
                    return deleteEvent(user, parseId(seg.get(2)));
                }
                Program program = n >= 2 ? findProgram(user, parseId(seg.get(1))) : null;
                if (n == 2) {
                    requireMethod(method, "DELETE");
                    programs.remove(program.id);
                    return Reply.json(200, programJson(program, true));
                }
                if (n == 3 && (seg.get(2).equals("enable") || seg.get(2).equals("disable"))) {
                    requireMethod(method, "POST");
                    program.disabled = seg.get(2).equals("disable");
                    return Reply.json(200, programJson(program, true));
                }
                if (n == 3 && seg.get(2).equals("events")) {
                    requireMethod(method, "POST");
                    Event event = readEvent(parseBody(body));
                    event.id = nextEventId++;
                    program.events.add(event);
                    return Reply.json(201, eventJson(event));
                }
                if (n == 4 && seg.get(2).equals("actuators")) {
                    long actuatorId = parseId(seg.get(3));
                    if (method.equals("POST")) {
                        Device actuator = findActuator(user, actuatorId);
                        if (actuator.readOnly) throw new HttpError(409, "Read-only actuator cannot be programmed");
                        if (!program.actuatorIds.contains(actuatorId)) program.actuatorIds.add(actuatorId);
                        return Reply.json(200, programJson(program, true));
                    }
                    requireMethod(method, "DELETE");
                    if (!program.actuatorIds.remove(Long.valueOf(actuatorId))) {
                        throw new HttpError(404, "Actuator " + actuatorId + " is not in program " + program.id);
                    }
                    return Reply.json(200, programJson(program, true));
                }
            }
            throw new HttpError(404, "Not found: " + rawPath);
        }
    }

    // ---------------------------------------------------------------- auth

    private User authenticate(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            throw new HttpError(401, "Authentication required");
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(401, "Bad credentials");
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) throw new HttpError(401, "Bad credentials");
        User user = users.get(decoded.substring(0, colon));
        if (user == null || !user.password.equals(decoded.substring(colon + 1))) {
            throw new HttpError(401, "Bad credentials");
        }
        return user;
    }

    private void requireActive(User user) {
        Company company = companies.get(user.companyId);
        if (user.disabled) throw new HttpError(403, "Disabled user");
        if (company == null || company.disabled) throw new HttpError(403, "Disabled company");
    }

    static void requireMethod(String method, String expected) {
        if (!method.equals(expected)) throw new HttpError(405, "Method " + method + " not allowed");
    }

    // ---------------------------------------------------------------- boards and devices

    private JsonArray boardList(long companyId) {
        JsonArray list = new JsonArray();
        for (Board b : boards.values()) {
            if (b.companyId == companyId) list.add(boardJson(b));
        }
        return list;
    }

    /** uuid null = all boards of the company; an unknown uuid gives an empty list. */
    private JsonArray deviceList(long companyId, String uuid, boolean actuators) {
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            Board b = boards.get(d.boardUuid);
            if (d.actuator == actuators && b.companyId == companyId
                    && (uuid == null || uuid.equals(b.uuid))) {
                list.add(deviceJson(d, true));
            }
        }
        return list;
    }

    private Reply reboot(User user, String uuid) {
        Board board = boards.get(uuid);
        if (board == null || board.companyId != user.companyId) throw new HttpError(404, "No board " + uuid);
        board.online = true;
        board.editDate = System.currentTimeMillis();
        JsonObject status = new JsonObject();
        status.addProperty("uuid", board.uuid);
        status.addProperty("status", "ONLINE");
        return Reply.json(200, status).publish(BOARDS_EXCHANGE, board.uuid, status);
    }

    /**
     * Flips 1 to 0 and anything else to 1, records a UA_MOBILE history row under the user's name,
     * and publishes the value message the app matches by internalId and board uuid.
     */
    private Reply toggle(User user, long actuatorId) {
        Device d = findActuator(user, actuatorId);
        Board board = boards.get(d.boardUuid);
        if (d.readOnly) throw new HttpError(403, "Read-only actuator");
        if (!board.online) throw new HttpError(409, "Board " + board.uuid + " is offline");
        long now = System.currentTimeMillis();
        double value = d.currentValue != null && d.currentValue == 1.0 ? 0.0 : 1.0;
        d.currentValue = value;
        d.editDate = now;
        d.currentValueUpdateTime = now;
        board.editDate = now;
        Row row = new Row();
        row.timestamp = now;
        row.value = value;
        row.stateEvent = "UA_MOBILE";
        row.fullName = user.name;
        d.telemetry.add(row);

        JsonObject message = new JsonObject();
        message.addProperty("id", d.internalId);
        message.addProperty("uuid", board.uuid);
        message.addProperty("value", value);
        message.addProperty("stateEvent", "UA_MOBILE");
        message.addProperty("timestamp", now);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", d.id);
        reply.addProperty("value", value);
        return Reply.json(200, reply).publish(DEVICES_EXCHANGE, board.uuid, message);
    }

    private Device findActuator(User user, long id) {
        Device d = devices.get(id);
        if (d == null || !d.actuator || boards.get(d.boardUuid).companyId != user.companyId) {
            throw new HttpError(404, "No actuator " + id);
        }
        return d;
    }

    private Device findDevice(User user, String uuid, int reference) {
        Board board = boards.get(uuid);
        if (board != null && board.companyId == user.companyId) {
            for (Device d : devices.values()) {
                if (d.boardUuid.equals(uuid) && d.internalId == reference) return d;
            }
        }
        throw new HttpError(404, "No device " + reference + " on board " + uuid);
    }

    // ---------------------------------------------------------------- telemetry

    /**
     * Newest first. pin, i2cAddr and pointType, when given, must match the device's (when it has
     * one) or the list is empty. start/end: if every given bound is an integer below 10^9, they
     * are row positions [start, end) in the newest-first list (index paging); otherwise each is a
     * time (epoch milliseconds, or an ISO-8601 / yyyy-MM-dd HH:mm:ss date read as UTC) and rows
     * with start <= timestamp < end are returned. A missing bound is open.
     */
    private Reply telemetry(Device d, Map<String, String> query) {
        JsonArray list = new JsonArray();
        Integer pin = query.containsKey("pin") ? parseInt(query.get("pin"), "pin") : null;
        Integer i2c = query.containsKey("i2cAddr") ? parseInt(query.get("i2cAddr"), "i2cAddr") : null;
        String pointType = query.get("pointType");
        if ((pin != null && d.pin != null && !pin.equals(d.pin))
                || (i2c != null && d.i2cAddr != null && !i2c.equals(d.i2cAddr))
                || (pointType != null && d.pointType != null && !pointType.equalsIgnoreCase(d.pointType))) {
            return Reply.json(200, list);
        }
        List<Row> newestFirst = new ArrayList<>(d.telemetry);
        newestFirst.sort(Comparator.comparingLong((Row r) -> r.timestamp).reversed());
        String start = blankToNull(query.get("start"));
        String end = blankToNull(query.get("end"));
        if ((start != null || end != null) && isRowPosition(start) && isRowPosition(end)) {
            int from = start == null ? 0 : (int) Long.parseLong(start);
            int to = end == null ? newestFirst.size() : (int) Long.parseLong(end);
            from = Math.max(0, Math.min(from, newestFirst.size()));
            to = Math.max(from, Math.min(to, newestFirst.size()));
            for (Row r : newestFirst.subList(from, to)) list.add(rowJson(r));
        } else {
            long from = start == null ? Long.MIN_VALUE : parseTime(start, "start");
            long to = end == null ? Long.MAX_VALUE : parseTime(end, "end");
            for (Row r : newestFirst) {
                if (r.timestamp >= from && r.timestamp < to) list.add(rowJson(r));
            }
        }
        return Reply.json(200, list);
    }

    /** Sum of the device's values with start <= timestamp < end, as a bare number. */
    private Reply cumulative(Device d, Map<String, String> query) {
        String start = blankToNull(query.get("start"));
        String end = blankToNull(query.get("end"));
        long from = start == null ? Long.MIN_VALUE : parseTime(start, "start");
        long to = end == null ? Long.MAX_VALUE : parseTime(end, "end");
        BigDecimal sum = BigDecimal.ZERO;
        for (Row r : d.telemetry) {
            if (r.timestamp >= from && r.timestamp < to) sum = sum.add(BigDecimal.valueOf(r.value));
        }
        String text = sum.signum() == 0 ? "0" : sum.stripTrailingZeros().toPlainString();
        return new Reply(200, "text/plain; charset=utf-8", text);
    }

    static boolean isRowPosition(String bound) {
        if (bound == null) return true;
        if (!bound.matches("\\d{1,18}")) return false;
        return Long.parseLong(bound) < MAX_ROW_POSITION;
    }

    static long parseTime(String text, String name) {
        if (text.matches("-?\\d{1,18}")) return Long.parseLong(text);
        try {
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // not an ISO date-time with a zone
        }
        try {
            return LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException ignored) {
            // not a zone-less date-time
        }
        try {
            return LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new HttpError(400, "Bad " + name + ": " + text);
        }
    }

    // ---------------------------------------------------------------- programs

    private JsonArray programList(long companyId) {
        JsonArray list = new JsonArray();
        for (Program p : programs.values()) {
            if (p.companyId == companyId) list.add(programJson(p, true));
        }
        return list;
    }

    private Program findProgram(User user, long id) {
        Program p = programs.get(id);
        if (p == null || p.companyId != user.companyId) throw new HttpError(404, "No program " + id);
        return p;
    }

    /**
     * Needs a name and both dates; actuators (by id, of the user's company, not read-only) and
     * events in the body are kept. The program gets a new id, and so do its events.
     */
    private Reply createProgram(User user, JsonObject o) {
        Program p = new Program();
        p.companyId = user.companyId;
        p.name = str(o, "name");
        if (p.name == null || p.name.isBlank()) throw new HttpError(400, "Name required");
        p.startDate = requiredDate(o, "startDate");
        p.endDate = requiredDate(o, "endDate");
        if (p.endDate < p.startDate) throw new HttpError(400, "endDate before startDate");
        p.disabled = boolOr(o, "disabled", false);
        for (JsonElement a : array(o, "actuators")) {
            long id = a.isJsonObject() ? a.getAsJsonObject().get("id").getAsLong() : a.getAsLong();
            Device actuator = findActuator(user, id);
            if (actuator.readOnly) throw new HttpError(409, "Read-only actuator cannot be programmed");
            if (!p.actuatorIds.contains(id)) p.actuatorIds.add(id);
        }
        List<Event> events = new ArrayList<>();
        for (JsonElement e : array(o, "events")) events.add(readEvent(e.getAsJsonObject()));
        p.id = nextProgramId++;
        for (Event e : events) {
            e.id = nextEventId++;
            p.events.add(e);
        }
        programs.put(p.id, p);
        return Reply.json(201, programJson(p, true));
    }

    private Reply deleteEvent(User user, long eventId) {
        for (Program p : programs.values()) {
            if (p.companyId != user.companyId) continue;
            for (Event e : p.events) {
                if (e.id == eventId) {
                    p.events.remove(e);
                    return Reply.json(200, eventJson(e));
                }
            }
        }
        throw new HttpError(404, "No event " + eventId);
    }

    static Event readEvent(JsonObject o) {
        Event e = new Event();
        e.name = str(o, "name");
        if (e.name == null || e.name.isBlank()) throw new HttpError(400, "Name required");
        e.startHours = intOr(o, "startHours", -1);
        e.startMinutes = intOr(o, "startMinutes", -1);
        e.duration = intOr(o, "duration", -1);
        if (e.startHours < 0 || e.startHours > 23) throw new HttpError(400, "startHours must be 0-23");
        if (e.startMinutes < 0 || e.startMinutes > 59) throw new HttpError(400, "startMinutes must be 0-59");
        if (e.duration < 0) throw new HttpError(400, "duration must be >= 0");
        for (int i = 0; i < 7; i++) e.days[i] = boolOr(o, DAY_FIELDS[i], false);
        return e;
    }

    private long requiredDate(JsonObject o, String name) {
        String text = str(o, name);
        if (text == null || text.isBlank()) throw new HttpError(400, name + " required");
        return parseTime(text, name);
    }

    // ---------------------------------------------------------------- JSON out

    private JsonObject userJson(User u) {
        Company c = companies.get(u.companyId);
        JsonObject company = new JsonObject();
        company.addProperty("id", u.companyId);
        company.addProperty("name", c != null ? c.name : null);
        company.addProperty("disabled", c == null || c.disabled);
        JsonObject o = new JsonObject();
        o.addProperty("login", u.login);
        o.addProperty("name", u.name);
        o.addProperty("disabled", u.disabled);
        o.add("company", company);
        return o;
    }

    static JsonObject boardJson(Board b) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", b.uuid);
        o.addProperty("name", b.name);
        o.addProperty("online", b.online);
        o.addProperty("editDate", b.editDate);
        return o;
    }

    /** An actuator lists its programs (without their actuators) when withPrograms is set. */
    private JsonObject deviceJson(Device d, boolean withPrograms) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("internalId", d.internalId);
        o.addProperty("name", d.name);
        o.add("board", boardJson(boards.get(d.boardUuid)));
        o.addProperty("currentValue", d.currentValue);
        o.addProperty("minValue", d.minValue);
        o.addProperty("maxValue", d.maxValue);
        o.addProperty("properties", d.properties);
        o.addProperty("thingType", d.thingType);
        o.addProperty("editDate", d.editDate);
        o.addProperty("currentValueUpdateTime", d.currentValueUpdateTime);
        if (d.actuator) {
            o.addProperty("readOnly", d.readOnly);
            if (withPrograms) {
                JsonArray list = new JsonArray();
                for (Program p : programs.values()) {
                    if (p.actuatorIds.contains(d.id)) list.add(programJson(p, false));
                }
                o.add("programs", list);
            }
        }
        return o;
    }

    /** A program lists its actuators (without their programs) when withActuators is set. */
    private JsonObject programJson(Program p, boolean withActuators) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("startDate", WIRE_DATE.format(Instant.ofEpochMilli(p.startDate)));
        o.addProperty("endDate", WIRE_DATE.format(Instant.ofEpochMilli(p.endDate)));
        o.addProperty("disabled", p.disabled);
        if (withActuators) {
            JsonArray list = new JsonArray();
            for (Long id : p.actuatorIds) {
                Device d = devices.get(id);
                if (d != null) list.add(deviceJson(d, false));
            }
            o.add("actuators", list);
        }
        JsonArray events = new JsonArray();
        for (Event e : p.events) events.add(eventJson(e));
        o.add("events", events);
        return o;
    }

    static JsonObject eventJson(Event e) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.addProperty("name", e.name);
        o.addProperty("startHours", e.startHours);
        o.addProperty("startMinutes", e.startMinutes);
        o.addProperty("duration", e.duration);
        for (int i = 0; i < 7; i++) o.addProperty(DAY_FIELDS[i], e.days[i]);
        return o;
    }

    static JsonObject rowJson(Row r) {
        JsonObject o = new JsonObject();
        o.addProperty("fullName", r.fullName);
        o.addProperty("timestamp", r.timestamp);
        o.addProperty("stateEvent", r.stateEvent);
        o.addProperty("value", r.value);
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.putIfAbsent(key, value);
        }
        return map;
    }

    static JsonObject parseBody(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) throw new HttpError(400, "JSON object expected");
            return e.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof HttpError) throw e;
            throw new HttpError(400, "Bad JSON: " + e.getMessage());
        }
    }

    static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Bad id: " + text);
        }
    }

    static int parseInt(String text, String name) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Bad " + name + ": " + text);
        }
    }

    static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s;
    }

    static JsonArray array(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int intOr(JsonObject o, String name, int fallback) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return fallback;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new HttpError(400, "Bad " + name + ": " + e);
        }
    }

    static boolean boolOr(JsonObject o, String name, boolean fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    static Double doubleOrNull(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    // ---------------------------------------------------------------- RabbitMQ

    /**
     * One connection and channel, opened at start and reopened on a later publish (at most every
     * 5 s) if the broker was down; failures are logged, never thrown.
     */
    static final class Broker {
        private final ConnectionFactory factory = new ConnectionFactory();
        private Connection connection;
        private Channel channel;
        private long lastAttempt;

        Broker() {
            factory.setHost(System.getProperty("smartagro.rabbitmq.host", "127.0.0.1"));
            factory.setPort(Integer.getInteger("smartagro.rabbitmq.port", 5672));
            factory.setUsername("rabbitmq");
            factory.setPassword("YOUR_PASSWORD");
            factory.setConnectionTimeout(3000);
            factory.setHandshakeTimeout(5000);
            factory.setAutomaticRecoveryEnabled(false);
            factory.setThreadFactory(daemonThreads("standin-amqp"));
        }

        synchronized void connect() {
            lastAttempt = System.currentTimeMillis();
            try {
                connection = factory.newConnection("smartagro-standin");
                channel = connection.createChannel();
                for (String exchange : new String[]{DEVICES_EXCHANGE, BOARDS_EXCHANGE}) {
                    try {
                        channel.exchangeDeclare(exchange, "fanout", true);
                    } catch (IOException e) {
                        // Exists with other settings: it is still usable, on a fresh channel.
                        log("exchange " + exchange + " not redeclared: " + e.getCause());
                        channel = connection.createChannel();
                    }
                }
                log("RabbitMQ connected at " + factory.getHost() + ":" + factory.getPort()
                        + ", exchanges declared");
            } catch (Exception e) {
                log("RabbitMQ unavailable at " + factory.getHost() + ":" + factory.getPort()
                        + " (" + e + "); serving HTTP without live messages");
                close();
            }
        }

        synchronized void publish(String exchange, String routingKey, String json) {
            if ((channel == null || !channel.isOpen())
                    && System.currentTimeMillis() - lastAttempt >= 5000) {
                close();
                connect();
            }
            if (channel == null || !channel.isOpen()) {
                log("not published (no broker) on " + exchange + ": " + json);
                return;
            }
            try {
                channel.basicPublish(exchange, routingKey, null, json.getBytes(StandardCharsets.UTF_8));
                log("published on " + exchange + ": " + json);
            } catch (IOException | RuntimeException e) {
                log("publish failed on " + exchange + ": " + e);
            }
        }

        synchronized void close() {
            try {
                if (connection != null && connection.isOpen()) connection.close(2000);
            } catch (IOException | RuntimeException e) {
                log("RabbitMQ close: " + e);
            }
            connection = null;
            channel = null;
        }
    }
}

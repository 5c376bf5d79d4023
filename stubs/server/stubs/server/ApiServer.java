/*
 * Stand-in for the app's web API, the server behind ApiClient.baseUrl ("https://service.example/api/v1/"),
 * WeightService.baseUrl and MeasureApi.baseUrl ("https://api.example/api/v1/"), which can't be reached here.
 * It runs on the JDK's own HTTP server on 127.0.0.1, keeps in memory what it is sent (accounts, tokens,
 * devices, weights, measurements, notifications, events) and computes every answer from that.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final String BASE_PATH = "/api/v1/";
    public static final List<String> BODY_PARTS = List.of("Neck", "Shoulders", "Chest", "BicepsLeft", "BicepsRight",
            "ForearmLeft", "ForearmRight", "WristLeft", "WristRight", "Waist", "Hip", "Buttocks", "ThighLeft",
            "ThighRight", "CalfLeft", "CalfRight");
    static final String LOSE = "LOSE_WEIGHT", GAIN = "GAIN_WEIGHT", KEEP = "MAINTAIN_WEIGHT";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Answer code for a missing, unknown or expired access token. */
    public static final int TOKEN_REJECTED = -2;

    public static class Account {
        public String id, email = "", userName = "", name = "", lastName = "", telephone = "", password = "",
                gender = "", birthDate = "", measureType = "KG_CM", objectiveType = "", street = "", zipCode = "",
                city = "", country = "", socialUid = "", clientId = "", activationCode = "";
        public double objectiveWeight, weight, height;
        public boolean ghost, activated;
        public LocalDate created = LocalDate.now(), objectiveStart;
        public final List<Weight> weights = new ArrayList<>();
        public final List<MeasureSet> measures = new ArrayList<>();
        public final List<Notification> notifications = new ArrayList<>();

        public Weight lastWeight() { return weights.isEmpty() ? null : weights.get(weights.size() - 1); }
        public double currentWeight() { return weights.isEmpty() ? weight : lastWeight().weight; }
    }

    public static class Weight {
        public String id, unit, objective;
        public double weight, objectiveWeight;
        public LocalDate date;
        // Worked out from the entry before it (recompute)
        public double variation;
        public Weight previous;
        public String progress = KEEP, color = "DEFAULT";
        public boolean goalMet, outOfMargins;
    }

    public static class MeasureSet {
        public String id, unit;
        public LocalDate date;
        public final Map<String, Double> values = new LinkedHashMap<>();
    }

    public static class Notification {
        public String id, title, message, action, detailActivity;
        public final Map<String, String> extras = new LinkedHashMap<>();
        public LocalDateTime date = LocalDateTime.now();
        public boolean read;
    }

    public static class Plan {
        public String id, name, title, description;
        public final List<String> skus = new ArrayList<>(), offers = new ArrayList<>();
        /** Each variant: product id, name, billing period (ISO 8601). */
        public final List<String[]> variants = new ArrayList<>();
    }

    public record Token(String value, String userId, long expiresAt) {}
    public record Mail(String to, String kind, String code) {}
    public record Event(String id, String userId, String type, String value, LocalDateTime date) {}
    public record Device(String deviceId, String userId, String type) {}

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Plan> plans = new ArrayList<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = new ArrayList<>();
    public volatile long tokenLifetimeSeconds = 3600;
    public volatile int measurePageSize = 10;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        Plan p = addPlan("premium", "Premium", "Premium weight and measurements tracker", "All of the app, without ads",
                List.of("No ads", "Every body measurement", "Weight statistics and recommendations"));
        p.variants.add(new String[]{"premium_monthly", "Monthly", "P1M"});
        p.variants.add(new String[]{"premium_yearly", "Yearly", "P1Y"});
        p.skus.addAll(List.of("premium_monthly", "premium_yearly"));
    }

    /** Starts on a free loopback port. */
    public static ApiServer start() { return start(0); }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** Base URL ending in "/api/v1/", plus the given path. */
    public String url(String path) { return "http://127.0.0.1:" + port() + BASE_PATH + path; }

    public String url() { return url(""); }

    /** Points the app's public static base URLs (ApiClient, WeightService, MeasureApi) at this server. */
    public ApiServer pointApp() {
        try {
            for (String c : List.of("app.api.ApiClient", "app.api.WeightService", "app.api.MeasureApi"))
                Class.forName(c, true, getClass().getClassLoader()).getField("baseUrl").set(null, url());
            Class.forName("app.api.ApiClient", true, getClass().getClassLoader()).getField("checkConnectionUrl").set(null, url("checkconnection"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Start command: `java stubs.server.ApiServer [port]` serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in at " + s.url());
        Thread.currentThread().join();
    }

    /* ------------------------------------------------ seeding and reading ------------------------------------ */

    /** An activated e-mail account; the password is kept hashed, as createaccount keeps it. */
    public synchronized Account addUser(String email, String password) {
        Account a = newAccount();
        a.email = email; a.userName = email; a.password = sha1(password); a.activated = true;
        return a;
    }

    public synchronized Account user(String id) { return accounts.get(id); }

    public synchronized Account userByEmail(String email) {
        for (Account a : accounts.values()) if (!a.email.isEmpty() && a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    /** A new access token for the user. */
    public synchronized String token(String userId) {
        Token t = new Token(code(), userId, System.currentTimeMillis() + tokenLifetimeSeconds * 1000);
        tokens.put(t.value(), t);
        return t.value();
    }

    /** Every token now answers TOKEN_REJECTED. */
    public synchronized void expireTokens() { tokens.replaceAll((k, t) -> new Token(k, t.userId(), 0)); }

    /** Adds a weight on the given day (null = today), as weights/add does. */
    public synchronized Weight addWeight(String userId, double weight, LocalDate date) {
        Account a = accounts.get(userId);
        Weight w = new Weight();
        w.id = nextId(); w.weight = weight; w.date = date != null ? date : LocalDate.now();
        w.unit = a.measureType; w.objective = a.objectiveType; w.objectiveWeight = a.objectiveWeight;
        a.weights.add(w);
        recompute(a);
        return w;
    }

    /** Adds one set of measures (body part name -> value) on the given day (null = today), as measurements/add does. */
    public synchronized MeasureSet addMeasures(String userId, Map<String, Double> values, LocalDate date) {
        Account a = accounts.get(userId);
        MeasureSet m = new MeasureSet();
        m.id = nextId(); m.unit = a.measureType; m.date = date != null ? date : LocalDate.now();
        values.forEach((k, v) -> { if (BODY_PARTS.contains(k) && v != null && v > 0) m.values.put(k, v); });
        if (m.values.isEmpty()) return null;
        a.measures.add(m);
        a.measures.sort(Comparator.comparing((MeasureSet s) -> s.date));
        return m;
    }

    /** An unread notification; action is a URL or an activity name relative to the app package. */
    public synchronized Notification addNotification(String userId, String title, String message, String action,
                                                     String detailActivity, Map<String, String> extras) {
        Notification n = new Notification();
        n.id = nextId(); n.title = title; n.message = message; n.action = action; n.detailActivity = detailActivity;
        if (extras != null) n.extras.putAll(extras);
        accounts.get(userId).notifications.add(n);
        return n;
    }

    public synchronized Plan addPlan(String id, String name, String title, String description, List<String> offers) {
        Plan p = new Plan();
        p.id = id; p.name = name; p.title = title; p.description = description; p.offers.addAll(offers);
        plans.add(p);
        return p;
    }

    /** What the activation link in the e-mail does. */
    public synchronized boolean activate(String email) {
        Account a = userByEmail(email);
        if (a == null) return false;
        a.activated = true;
        return true;
    }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /* ------------------------------------------------ HTTP ------------------------------------------------- */

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) parseMultipart(body, type, p);
        else parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
        Object answer;
        int status = 200;
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + path.replaceFirst("^" + BASE_PATH, ""));
            try {
                answer = path.startsWith(BASE_PATH) ? route(path.substring(BASE_PATH.length()).split("/"), p) : null;
            } catch (RuntimeException e) {
                answer = fail(0, "Bad request: " + e);
            }
        }
        if (answer == null) { status = 404; answer = fail(0, "No such endpoint: " + path); }
        byte[] out = json(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(String[] s, Map<String, String> p) {
        String a = s.length > 0 ? s[0] : "", b = s.length > 1 ? s[1] : "", c = s.length > 2 ? s[2] : "";
        String last = s[s.length - 1];
        switch (a + "/" + b) {
            case "user/accesstoken": return accessToken(p);
            case "user/checktoken": { Token t = validToken(p); return t == null ? fail(TOKEN_REJECTED, "Invalid token")
                    : ok(map("UserID", t.userId(), "ExpiresIn", (t.expiresAt() - System.currentTimeMillis()) / 1000)); }
            case "user/me": return me(p);
            case "user/checkfield": return checkField(p);
            case "user/login": return login(p);
            case "user/createaccount": return createAccount(p, s.length > 2 ? c : null);
            case "user/ghost": return "createaccount".equals(c) ? createGhost(p, s.length > 3 ? s[3] : null) : null;
            case "user/sendactivation": return sendActivation(p);
            case "user/activate": return activateByCode(c);
            case "user/changepassw": return changePassword(p);
            case "user/socialaccount": return socialAccount(p);
            case "user/postedit": return postEdit(p);
            case "user/deleteaccount": return deleteAccount(p);
            case "user/registerdevice": return registerDevice(p);
            case "user/unregisterdevice": return devices.remove(c) != null ? ok(map("DeviceID", c)) : fail(0, "Unknown device");
            case "events/add": return addEvent(p);
            case "weights/add": return weightsAdd(p);
            case "weights/list": return s.length > 2 && c.equals("all") ? weightsAll(p) : weightsList(p);
            case "weights/statistics": return statistics(p);
            case "weights/recommended": return recommended(p);
            case "weights/check": return checkMet(p);
            case "measurements/add": return measuresAdd(p);
            case "measurements/current": return measuresCurrent(p);
            case "measurements/last": return measuresLast(p);
            case "measurements/average": return measuresAverage(p, c);
            case "measurements/list": return measuresList(p, c, s.length > 3 ? s[3] : "2", s.length > 4 ? s[4] : "1");
            case "notifications/list": return notificationsList(p);
            case "notifications/markread": return notificationsMarkRead(p);
            case "notifications/unread": return notificationsUnread(p);
            case "plans/list": return plansList();
            default:
                if (a.equals("plans") && last.equals("subscriptions")) return planVariants(b);
                return null;
        }
    }

    /* ------------------------------------------------ accounts --------------------------------------------- */

    private Object accessToken(Map<String, String> p) {
        Account a;
        if (!blank(p.get("userid"))) {
            a = accounts.get(p.get("userid"));
            if (a == null) return fail(0, "Unknown user");
        } else if (!blank(p.get("clientid"))) {
            a = null;
            for (Account x : accounts.values()) if (x.ghost && x.clientId.equals(p.get("clientid"))) a = x;
            if (a == null) { a = newGhost(p.get("Form_Country")); a.clientId = p.get("clientid"); }
        } else return fail(0, "userid or clientid needed");
        return ok(tokenAnswer(a));
    }

    private Map<String, Object> tokenAnswer(Account a) {
        return map("AccessToken", token(a.id), "ExpiresIn", tokenLifetimeSeconds, "UserID", a.id, "Ghost", a.ghost);
    }

    private Object me(Map<String, String> p) {
        Token t = validToken(p);
        Account a = t != null ? accounts.get(t.userId()) : accounts.get(p.get("access_token"));
        return a == null ? fail(TOKEN_REJECTED, "Unknown user") : ok(map("Data", userJson(a, false)));
    }

    private Object checkField(Map<String, String> p) {
        String field = p.getOrDefault("field", "email"), value = p.getOrDefault("value", "").trim();
        for (Account a : accounts.values()) {
            String v = field.equalsIgnoreCase("email") ? a.email : a.userName;
            if (!value.isEmpty() && v.equalsIgnoreCase(value)) return ok(map("Field", field, "Exists", true));
        }
        return fail(0, "Not found");
    }

    private Object login(Map<String, String> p) {
        Account a = userByEmail(p.getOrDefault("username", ""));
        if (a == null || a.password.isEmpty() || !a.password.equals(sha1(p.getOrDefault("password", "")))) return fail(0, "Wrong e-mail or password");
        if (!a.activated) return fail(-1, "Account not activated");
        absorbGhost(a, p.get("IDUserGhost"));
        return ok(userJson(a, false));
    }

    private Object createAccount(Map<String, String> p, String currentUserId) {
        String email = p.getOrDefault("Form_Email", "").trim();
        if (email.isEmpty() || userByEmail(email) != null) return fail(0, "E-mail missing or taken");
        Account a = accounts.get(currentUserId);
        if (a == null || !a.ghost) a = newAccount();
        a.ghost = false; a.clientId = ""; a.email = email; a.userName = email;
        a.password = sha1(p.getOrDefault("Form_PassW", ""));
        a.activated = false;
        a.country = p.getOrDefault("Form_Country", "");
        a.telephone = p.getOrDefault("Form_Telephone", "");
        applyProfile(a, p);
        sendActivationMail(a);
        return ok(map("ID", a.id));
    }

    private Object createGhost(Map<String, String> p, String currentUserId) {
        Account a = accounts.get(currentUserId);
        if (a == null || !a.ghost) a = newGhost(p.get("Form_Country"));
        return ok(userJson(a, true));
    }

    private Object sendActivation(Map<String, String> p) {
        Account a = userByEmail(p.getOrDefault("email", ""));
        if (a == null || a.activated) return fail(0, "No account waiting for activation");
        sendActivationMail(a);
        return ok(map("Email", a.email));
    }

    private Object activateByCode(String code) {
        for (Account a : accounts.values())
            if (!a.activationCode.isEmpty() && a.activationCode.equals(code)) { a.activated = true; return ok(map("ID", a.id)); }
        return fail(0, "Unknown code");
    }

    private Object changePassword(Map<String, String> p) {
        Account a = userByEmail(p.getOrDefault("email", ""));
        if (a == null) return fail(0, "Unknown e-mail");
        outbox.add(new Mail(a.email, "password", code()));
        return ok(map("Email", a.email));
    }

    private Object socialAccount(Map<String, String> p) {
        String uid = p.getOrDefault("fb_uid", ""), email = p.getOrDefault("email", "").trim();
        Account a = null;
        for (Account x : accounts.values()) if (!uid.isEmpty() && uid.equals(x.socialUid)) a = x;
        if (a == null && !email.isEmpty()) a = userByEmail(email);
        if (a == null) {
            a = newAccount();
            a.email = email; a.userName = email.isEmpty() ? "user" + a.id : email;
            a.password = code(); a.activated = true;
            a.name = p.getOrDefault("Name", ""); a.lastName = p.getOrDefault("LastName", "");
            a.country = p.getOrDefault("Form_Country", "");
        }
        a.socialUid = uid;
        a.activated = true;
        absorbGhost(a, p.get("IDUserGhost"));
        return ok(userJson(a, true));
    }

    private Object postEdit(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        String email = p.getOrDefault("Form_Email", "").trim();
        if (!email.isEmpty()) {
            Account other = userByEmail(email);
            if (other != null && other != a) return fail(0, "E-mail taken");
            a.email = email;
        }
        if (p.containsKey("Form_PassW")) a.password = p.get("Form_PassW");
        if (p.containsKey("Form_Street")) a.street = p.get("Form_Street");
        if (p.containsKey("Form_City")) a.city = p.get("Form_City");
        if (p.containsKey("Form_ZipCode")) a.zipCode = p.get("Form_ZipCode");
        applyProfile(a, p);
        return ok(map("ID", a.id));
    }

    private Object deleteAccount(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        remove(a);
        return ok(map("ID", a.id));
    }

    private Object registerDevice(Map<String, String> p) {
        Account a = accounts.get(p.get("userid"));
        if (a == null || blank(p.get("deviceid"))) return fail(0, "Unknown user or no device id");
        devices.put(p.get("deviceid"), new Device(p.get("deviceid"), a.id, p.getOrDefault("devicetype", "")));
        Map<String, Object> r = tokenAnswer(a);
        r.put("DeviceID", p.get("deviceid"));
        return ok(r);
    }

    private Object addEvent(Map<String, String> p) {
        if (blank(p.get("Type"))) return fail(0, "Type needed");
        Token t = validToken(p);
        Event e = new Event(nextId(), t != null ? t.userId() : null, p.get("Type"), p.get("Value"), LocalDateTime.now());
        events.add(e);
        return ok(map("ID", e.id(), "Type", e.type()));
    }

    /** Form_* profile fields; a change of objective, target or start weight starts a new objective today. */
    private void applyProfile(Account a, Map<String, String> p) {
        String type = a.objectiveType;
        double target = a.objectiveWeight, start = a.weight;
        if (p.containsKey("Form_Name")) a.name = p.get("Form_Name");
        if (p.containsKey("Form_LastName")) a.lastName = p.get("Form_LastName");
        if (p.containsKey("Form_Gender")) a.gender = p.get("Form_Gender");
        if (p.containsKey("Form_BirthDate")) a.birthDate = p.get("Form_BirthDate");
        if (p.containsKey("Form_MeasureType")) a.measureType = p.get("Form_MeasureType");
        if (p.containsKey("Form_TypeObjectiveWeight")) a.objectiveType = p.get("Form_TypeObjectiveWeight");
        if (p.containsKey("Form_ObjectiveWeight")) a.objectiveWeight = Double.parseDouble(p.get("Form_ObjectiveWeight"));
        if (p.containsKey("Form_Weight")) a.weight = Double.parseDouble(p.get("Form_Weight"));
        if (p.containsKey("Form_Height")) a.height = Double.parseDouble(p.get("Form_Height"));
        if (!type.equals(a.objectiveType) || target != a.objectiveWeight || start != a.weight) a.objectiveStart = LocalDate.now();
        recompute(a);
    }

    /** The ghost's weights and measures go to the account when it has none; the ghost is removed. */
    private void absorbGhost(Account a, String ghostId) {
        Account g = accounts.get(ghostId);
        if (g == null || !g.ghost || g == a) return;
        if (a.weights.isEmpty()) a.weights.addAll(g.weights);
        if (a.measures.isEmpty()) a.measures.addAll(g.measures);
        recompute(a);
        remove(g);
    }

    private void remove(Account a) {
        accounts.remove(a.id);
        tokens.values().removeIf(t -> a.id.equals(t.userId()));
        devices.values().removeIf(d -> a.id.equals(d.userId()));
    }

    private Account newAccount() {
        Account a = new Account();
        a.id = nextId();
        accounts.put(a.id, a);
        return a;
    }

    /** Passwords come in plain at createaccount and login and are kept as the SHA-1 hex the app itself sends
     *  with user/postedit (BaseActivity.hashPassword). */
    static String sha1(String plain) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-1").digest(plain.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new java.math.BigInteger(1, hash));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account newGhost(String country) {
        Account a = newAccount();
        a.ghost = true; a.activated = true; a.userName = "ghost" + a.id; a.password = code();
        a.country = country == null ? "" : country;
        return a;
    }

    private void sendActivationMail(Account a) {
        a.activationCode = code();
        outbox.add(new Mail(a.email, "activation", a.activationCode));
    }

    private Map<String, Object> userJson(Account a, boolean withPassword) {
        Weight last = a.lastWeight();
        Map<String, Object> m = map("ID", a.id, "UserName", a.userName, "Name", a.name, "LastName", a.lastName,
                "Email", a.email, "Street", a.street, "ZipCode", a.zipCode, "City", a.city, "Telephone", a.telephone,
                "Gender", a.gender, "BirthDate", a.birthDate, "DateWeightUpdated", last == null ? "" : day(last.date),
                "MeasureType", a.measureType, "TypeObjectiveWeight", a.objectiveType, "ObjectiveWeight", a.objectiveWeight,
                "Weight", a.weight, "Height", a.height, "CurrentWeight", a.currentWeight(),
                "ObjectiveStartDate", a.objectiveStart == null ? "" : day(a.objectiveStart), "GoalMet", metGoal(a, a.currentWeight()),
                "Ghost", a.ghost);
        if (withPassword) m.put("PassW", a.password);
        return m;
    }

    /* ------------------------------------------------ weights ---------------------------------------------- */

    private Object weightsAdd(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        Weight w = addWeight(a.id, Double.parseDouble(p.get("Weight")), date(p.get("Date")));
        Map<String, Object> r = map("Weight", w.weight, "LastWeight", w.previous == null ? 0.0 : w.previous.weight,
                "LastDateWeightAdded", w.previous == null ? "" : day(w.previous.date), "VariationWeightFromLast", w.variation,
                "DateWeightUpdated", day(w.date), "MetGoal", metGoal(a, w.weight), "NumDaysFromInit", daysFromInit(a),
                "Color", w.color, "Data", weightJson(w));
        return ok(r);
    }

    private Object weightsList(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        List<Object> items = new ArrayList<>();
        for (Weight w : a.weights)
            if ((from == null || !w.date.isBefore(from)) && (to == null || !w.date.isAfter(to))) items.add(weightJson(w));
        return ok(map("ItemsCount", items.size(), "Items", items));
    }

    private Object weightsAll(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        List<Object> items = new ArrayList<>();
        for (Weight w : a.weights) items.add(weightJson(w));
        Map<String, Object> r = ok(map("ItemsCount", items.size(), "Items", items));
        r.put("FirstDate", a.weights.isEmpty() ? "" : day(a.weights.get(0).date));
        return r;
    }

    private Object statistics(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        if (a.weights.isEmpty()) return fail(0, "No weights");
        Weight last = a.lastWeight();
        double start = startWeight(a), current = last.weight, target = a.objectiveWeight;
        double planned = target > 0 ? target - start : 0;
        double done = planned != 0 ? Math.max(0, Math.min(100, (current - start) / planned * 100)) : 0;
        double perDay = paceByDay(a), perWeek = perDay * 7, maxWeek = current * 0.01;
        boolean notRecommended = Math.abs(perWeek) > maxWeek;
        String color;
        if (a.objectiveType.equals(KEEP)) color = target <= 0 ? "DEFAULT" : outOfMargins(current, target) ? "RED" : "GREEN";
        else if (!LOSE.equals(a.objectiveType) && !GAIN.equals(a.objectiveType) || Math.abs(perWeek) < 0.005) color = "DEFAULT";
        else color = towards(a.objectiveType, perWeek) && !notRecommended ? "GREEN" : "RED";
        return ok(map("Data", map("WeightVariation", current - start, "WeightVariationPercent", done,
                "WeightToObjective", target > 0 ? target - current : 0.0, "WeightToObjectivePercent", planned != 0 ? 100 - done : 0.0,
                "VariationByDay", perDay, "VariationByWeek", perWeek, "VariationByMonth", perDay * 30,
                "VariationTextColor", color, "ChangeWeightNotRecommended", notRecommended, "MaxChangeWeightEveryWeek", maxWeek)));
    }

    private Object recommended(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        if (a.weights.isEmpty()) return fail(0, "No weights");
        double kgPerUnit = kgPerUnit(a.measureType), current = a.currentWeight(), target = a.objectiveWeight;
        double rateKg = current * kgPerUnit * (a.objectiveType.equals(LOSE) ? 0.0075 : a.objectiveType.equals(GAIN) ? 0.005 : 0);
        Map<String, Object> d = map("RecommendedVariationKg", rateKg, "RecommendedVariationLbs", rateKg / 0.45359237,
                "RecommendedVariationSt", rateKg / 6.35029318);
        if (target > 0 && rateKg > 0) {
            double remaining = metGoal(a, current) ? 0 : Math.abs(target - current);
            int daysToGoal = (int) Math.ceil(remaining * kgPerUnit / rateKg * 7);
            d.put("NumDaysToObjetive", daysToGoal);
            d.put("DateToObjetive", day(LocalDate.now().plusDays(daysToGoal)));
            // At the pace the user's own weights show, when it heads for the target
            double perWeek = paceByDay(a) * 7;
            if (towards(a.objectiveType, perWeek) && Math.abs(perWeek) >= 0.005)
                d.put("DateToObjetiveByUser", day(LocalDate.now().plusDays((long) Math.ceil(remaining / Math.abs(perWeek) * 7))));
        }
        return ok(map("Data", d));
    }

    private Object checkMet(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        Weight last = a.lastWeight();
        return ok(map("LastWeight", a.currentWeight(), "DateWeightUpdated", last == null ? "" : day(last.date),
                "MetGoal", metGoal(a, a.currentWeight()), "NumDaysFromInit", daysFromInit(a)));
    }

    /** Sorts by day (same day: order of arrival) and works out each entry against the one before. */
    private void recompute(Account a) {
        a.weights.sort(Comparator.comparing((Weight w) -> w.date));
        Weight prev = null;
        for (Weight w : a.weights) {
            w.previous = prev;
            w.variation = prev == null ? 0 : w.weight - prev.weight;
            w.progress = w.variation < 0 ? LOSE : w.variation > 0 ? GAIN : KEEP;
            w.goalMet = metGoal(w.objective, w.objectiveWeight, w.weight);
            w.outOfMargins = KEEP.equals(w.objective) && w.objectiveWeight > 0 && outOfMargins(w.weight, w.objectiveWeight);
            if (KEEP.equals(w.objective)) w.color = w.objectiveWeight <= 0 ? "DEFAULT" : w.outOfMargins ? "RED" : "GREEN";
            else w.color = prev == null || w.variation == 0 ? "DEFAULT" : towards(w.objective, w.variation) ? "GREEN" : "RED";
            prev = w;
        }
    }

    private Map<String, Object> weightJson(Weight w) {
        return map("ID", w.id, "Weight", w.weight, "MeasureUnits", w.unit, "Progress", w.progress, "Objective", w.objective,
                "ObjectiveWeight", w.objectiveWeight, "DatePublish", day(w.date), "Color", w.color,
                "MaintainOutMargins", w.outOfMargins, "GoalReached", w.goalMet);
    }

    private static boolean towards(String objective, double change) {
        return LOSE.equals(objective) ? change < 0 : GAIN.equals(objective) && change > 0;
    }

    /** Keeping weight: more than 2 % away from the target. */
    private static boolean outOfMargins(double weight, double target) { return Math.abs(weight - target) > target * 0.02; }

    private static boolean metGoal(String objective, double target, double weight) {
        return target > 0 && (LOSE.equals(objective) ? weight <= target : GAIN.equals(objective) && weight >= target);
    }

    private static boolean metGoal(Account a, double weight) { return metGoal(a.objectiveType, a.objectiveWeight, weight); }

    private static double startWeight(Account a) { return a.weight > 0 ? a.weight : a.weights.get(0).weight; }

    /** Change per day from the first stored weight to the last (at least one day apart). */
    private static double paceByDay(Account a) {
        Weight first = a.weights.get(0), last = a.lastWeight();
        return (last.weight - first.weight) / Math.max(1, ChronoUnit.DAYS.between(first.date, last.date));
    }

    private static long daysFromInit(Account a) {
        LocalDate init = a.created;
        if (!a.weights.isEmpty() && a.weights.get(0).date.isBefore(init)) init = a.weights.get(0).date;
        return ChronoUnit.DAYS.between(init, LocalDate.now());
    }

    private static double kgPerUnit(String unit) {
        return "LBS_INCHES".equals(unit) ? 0.45359237 : "ST_INCHES".equals(unit) ? 6.35029318 : 1;
    }

    /* ------------------------------------------------ measurements ----------------------------------------- */

    private Object measuresAdd(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        Map<String, Double> values = new LinkedHashMap<>();
        for (String part : BODY_PARTS) {
            try { if (p.containsKey("Form_" + part)) values.put(part, Double.parseDouble(p.get("Form_" + part))); }
            catch (NumberFormatException ignored) { }
        }
        MeasureSet m = addMeasures(a.id, values, date(p.get("Date")));
        return m == null ? fail(0, "No measure above 0") : ok(map("ID", m.id, "DatePublish", day(m.date)));
    }

    private Object measuresCurrent(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        MeasureSet latest = a.measures.isEmpty() ? null : a.measures.get(a.measures.size() - 1);
        Map<String, Object> d = map("ID", latest == null ? "" : latest.id, "MeasureUnits", latest == null ? a.measureType : latest.unit,
                "DatePublish", latest == null ? "" : day(latest.date));
        for (String part : BODY_PARTS) {
            MeasureSet s = latestWith(a, part);
            d.put(part, s == null ? 0.0 : s.values.get(part));
        }
        return ok(map("Data", d));
    }

    private Object measuresLast(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        Map<String, Object> items = new LinkedHashMap<>();
        for (String part : BODY_PARTS) {
            MeasureSet s = latestWith(a, part);
            if (s != null) items.put(part, map("Value", s.values.get(part), "DatePublish", day(s.date), "MeasureUnits", s.unit));
        }
        return ok(map("ItemsCount", items.size(), "Items", items));
    }

    /** Monthly averages of the last twelve months, oldest first. */
    private Object measuresAverage(Map<String, String> p, String part) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        if (!BODY_PARTS.contains(part)) return fail(0, "Unknown body part");
        LocalDate from = LocalDate.now().withDayOfMonth(1).minusMonths(11);
        Map<LocalDate, double[]> months = new TreeMap<>();
        Map<LocalDate, String> units = new HashMap<>();
        for (MeasureSet s : a.measures) {
            if (!s.values.containsKey(part) || s.date.isBefore(from)) continue;
            LocalDate month = s.date.withDayOfMonth(1);
            double[] sumCount = months.computeIfAbsent(month, k -> new double[2]);
            sumCount[0] += s.values.get(part); sumCount[1]++;
            units.put(month, s.unit);
        }
        List<Object> items = new ArrayList<>();
        months.forEach((m, sc) -> items.add(map("Month", String.valueOf(m.getMonthValue()), "Year", String.valueOf(m.getYear()),
                "Average", sc[0] / sc[1], "MeasureUnits", units.get(m))));
        return ok(map("ItemsCount", items.size(), "Items", items));
    }

    /** ItemsCount is the number of pages; order "1" = oldest first, otherwise newest first. */
    private Object measuresList(Map<String, String> p, String part, String order, String page) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        if (!BODY_PARTS.contains(part)) return fail(0, "Unknown body part");
        List<MeasureSet> all = new ArrayList<>();
        for (MeasureSet s : a.measures) if (s.values.containsKey(part)) all.add(s);
        if (!order.equals("1")) Collections.reverse(all);
        int size = Math.max(1, measurePageSize), pages = (all.size() + size - 1) / size, n = Integer.parseInt(page);
        List<Object> items = new ArrayList<>();
        for (int i = (n - 1) * size; i >= 0 && i < Math.min(all.size(), n * size); i++) {
            MeasureSet s = all.get(i);
            items.add(map("ID", s.id, "DatePublish", day(s.date), "MeasureUnits", s.unit, "Value", s.values.get(part)));
        }
        return ok(map("ItemsCount", pages, "Page", n, "Items", items));
    }

    private static MeasureSet latestWith(Account a, String part) {
        for (int i = a.measures.size() - 1; i >= 0; i--) if (a.measures.get(i).values.containsKey(part)) return a.measures.get(i);
        return null;
    }

    /* ------------------------------------------------ notifications and plans ------------------------------ */

    private Object notificationsList(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        List<Object> items = new ArrayList<>();
        for (int i = a.notifications.size() - 1; i >= 0; i--) {
            Notification n = a.notifications.get(i);
            items.add(map("ID", n.id, "Title", n.title, "Message", n.message, "Action", n.action,
                    "DetailActivity", n.detailActivity, "Extras", n.extras, "Date", n.date.format(DATE_TIME), "Read", n.read));
        }
        return ok(map("ItemsCount", items.size(), "UnreadCount", unread(a), "Items", items));
    }

    private Object notificationsMarkRead(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        long marked = unread(a);
        a.notifications.forEach(n -> n.read = true);
        return ok(map("Marked", marked));
    }

    /** Success 1 when there are unread notifications, 0 when there are none. */
    private Object notificationsUnread(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return fail(TOKEN_REJECTED, "Invalid token");
        long n = unread(a);
        Map<String, Object> r = map("Success", n > 0 ? 1 : 0, "Result", map("UnreadCount", n));
        return r;
    }

    private static long unread(Account a) { return a.notifications.stream().filter(n -> !n.read).count(); }

    private Object plansList() {
        List<Object> items = new ArrayList<>();
        for (Plan p : plans)
            items.add(map("ID", p.id, "Name", p.name, "Title", p.title, "Description", p.description, "Skus", p.skus, "Offers", p.offers));
        return ok(map("ItemsCount", items.size(), "Items", items));
    }

    private Object planVariants(String planId) {
        for (Plan p : plans) {
            if (!p.id.equals(planId)) continue;
            List<Object> items = new ArrayList<>();
            for (String[] v : p.variants) items.add(map("ProductId", v[0], "Name", v[1], "Period", v[2]));
            return ok(map("ItemsCount", items.size(), "Items", items));
        }
        return fail(0, "Unknown plan");
    }

    /* ------------------------------------------------ helpers ---------------------------------------------- */

    private Token validToken(Map<String, String> p) {
        Token t = tokens.get(p.getOrDefault("access_token", ""));
        return t != null && t.expiresAt() > System.currentTimeMillis() ? t : null;
    }

    /** The account the request's access token was issued for, or null. */
    private Account auth(Map<String, String> p) {
        Token t = validToken(p);
        return t == null || t.userId() == null ? null : accounts.get(t.userId());
    }

    private String nextId() { return String.valueOf(nextId++); }

    private String code() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String day(LocalDate d) { return d.toString(); }

    /** "yyyy-MM-dd", possibly followed by a time; null when absent. */
    private static LocalDate date(String s) { return blank(s) ? null : LocalDate.parse(s.trim().substring(0, 10)); }

    private static Map<String, Object> ok(Object result) { return map("Success", 1, "Result", result); }

    private static Map<String, Object> fail(int code, String error) { return map("Success", code, "Error", error); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof String s) {
            StringBuilder b = new StringBuilder("\"");
            for (char ch : s.toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            return b.append('"').toString();
        }
        // Doubles keep their decimal point so that org.json reads them back as Double
        if (v instanceof Double d) return Double.toString(Math.round(d * 100) / 100.0);
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(json(String.valueOf(k)) + ":" + json(x)));
            return j.toString();
        }
        StringJoiner j = new StringJoiner(",", "[", "]");
        for (Object x : (Iterable<?>) v) j.add(json(x));
        return j.toString();
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (blank(s)) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}

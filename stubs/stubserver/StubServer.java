// Stand-in for the AxePlus app's REST server, which can't be had here. Written from the app's
// callers (ApiService, ApiMethod, Downloader, the image URLs and the filter views); it keeps its
// data in stubs/data.json and its users, codes, likes, marks, comments, purchases and supports in
// memory. Started in-process by the tests (shared(), start(port)) or alone: main [port].
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    public static final int DEFAULT_PORT = 18080;
    private static final Path DATA = Paths.get("stubs", "data.json");
    private static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Calls that need a known api_token; without one they get a bare 401. */
    private static final Set<String> NEEDS_USER = Set.of(
            "GET file/*/like", "GET file/*/favorite", "POST file/*/comment",
            "GET user", "GET user/marked", "GET user/bought",
            "GET support", "POST support", "POST support/*", "POST firebase/refreshtoken",
            "POST purchase/payment", "POST purchase/payment/bazaar/callback");
    /** Advanced-search keys of CadFilterOptionView ("y" = the feature is present). */
    private static final Map<String, String> CAD_KEYS = Map.of(
            "floor-plan", "floorPlan", "dimen-plan", "dimensionPlan", "section", "sectionsNumber",
            "furniture-plan", "furniture");
    /** Advanced-search keys of PlanFilterOptionView (exact match). */
    private static final Map<String, String> PLAN_KEYS = Map.of(
            "bed-rooms", "bedRooms", "floors", "floors", "units", "units", "garages", "garages");
    private static final String SHARED_KEY = "stubserver.shared";
    private static StubServer shared;
    private static byte[] placeholderPng;

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private JsonArray showcases;
    private JsonArray resources;
    private int lastExpiredVersion;
    private String lastVersionLink;
    private final Map<String, User> users = new HashMap<>();          // by api token
    private final Map<String, String> codes = new HashMap<>();        // phone -> last SMS code
    private final Map<Long, Support> supports = new LinkedHashMap<>();
    private final List<JsonObject> pendingComments = new ArrayList<>();
    private long nextUserId;
    private long nextSupportId;

    private static class User {
        long id;
        String name, phone, password, apiToken, firebaseToken;
        final Set<String> liked = new LinkedHashSet<>(), marked = new LinkedHashSet<>(),
                bought = new LinkedHashSet<>(), commented = new LinkedHashSet<>();
    }

    private static class Support {
        long id, userId;
        String title;
        int closed;
        final JsonArray messages = new JsonArray();
    }

    /** An answer: HTTP code, then the {status, message, data} envelope (none for 401). */
    private static class Answer {
        final int http;
        final boolean status;
        final String message;
        final JsonElement data;

        Answer(int http, boolean status, String message, JsonElement data) {
            this.http = http;
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    private static final Answer UNAUTHORIZED = new Answer(401, false, null, null);

    private static Answer ok(String message, JsonElement data) {
        return new Answer(200, true, message, data);
    }

    private static Answer ok(JsonElement data) {
        return ok("", data);
    }

    private static Answer fail(String message) {
        return new Answer(200, false, message, null);
    }

    private static Answer notFound(String message) {
        return new Answer(404, false, message, null);
    }

    // ------------------------------------------------------------------ Java API for tests

    /** Starts once per JVM on port 18080 and returns that instance. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            // Robolectric may load this class once per sandbox; stop another loader's copy first.
            Object other = System.getProperties().get(SHARED_KEY);
            if (other != null) {
                try {
                    other.getClass().getMethod("stop").invoke(other);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            shared = start(DEFAULT_PORT);
            System.getProperties().put(SHARED_KEY, shared);
        }
        return shared;
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
                System.getProperties().remove(SHARED_KEY);
            }
        }
    }

    /** Reloads data.json and forgets users, codes, likes, marks, comments, purchases, supports. */
    public synchronized void reset() {
        load();
    }

    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String createUser(String phone, String name, String password) {
        if (userByPhone(phone) != null)
            throw new IllegalArgumentException("phone already registered: " + phone);
        return addUser(phone, name, password).apiToken;
    }

    public synchronized void markBought(String apiToken, String fileCode) {
        User user = users.get(apiToken);
        if (user == null || !files.containsKey(fileCode))
            throw new IllegalArgumentException("unknown api token or file code: " + fileCode);
        user.bought.add(fileCode);
    }

    public synchronized void replySupport(long supportId, String body) {
        addMessage(support(supportId), body, true);
    }

    public synchronized void closeSupport(long supportId) {
        support(supportId).closed = 1;
    }

    public synchronized String supportJson(long supportId) {
        return GSON.toJson(supportJson(support(supportId)));
    }

    public synchronized void setVersion(int lastExpiredVersion, String lastVersionLink) {
        this.lastExpiredVersion = lastExpiredVersion;
        this.lastVersionLink = lastVersionLink;
    }

    public synchronized String firebaseToken(String apiToken) {
        User user = users.get(apiToken);
        return user == null ? null : user.firebaseToken;
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("AxePlus stand-in server on http://localhost:" + stub.port + "/");
    }

    // ------------------------------------------------------------------ state

    private void load() {
        JsonObject root;
        try {
            root = GSON.fromJson(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + DATA.toAbsolutePath(), e);
        }
        files.clear();
        for (JsonElement f : root.getAsJsonArray("files"))
            files.put(str(f.getAsJsonObject(), "fileCode"), f.getAsJsonObject());
        showcases = root.getAsJsonArray("showcases");
        resources = root.getAsJsonArray("resources");
        JsonObject version = root.getAsJsonObject("version");
        lastExpiredVersion = version.get("lastExpiredVersion").getAsInt();
        lastVersionLink = str(version, "lastVersionLink");
        users.clear();
        codes.clear();
        supports.clear();
        pendingComments.clear();
        nextUserId = 1;
        nextSupportId = 1;
    }

    private User addUser(String phone, String name, String password) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.name = name;
        user.password = password;
        user.apiToken = UUID.randomUUID().toString().replace("-", "");
        users.put(user.apiToken, user);
        return user;
    }

    private User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private Support support(long id) {
        Support support = supports.get(id);
        if (support == null)
            throw new IllegalArgumentException("unknown support id: " + id);
        return support;
    }

    private static void addMessage(Support support, String body, boolean isSupport) {
        JsonObject message = new JsonObject();
        message.addProperty("body", body);
        message.addProperty("isSupport", isSupport);
        support.messages.add(message);
    }

    private void issueCode(String phone) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            System.out.println("[stub-server] " + method + " " + path);
            if (path.startsWith("/api/file/") && path.endsWith("/download") && method.equals("GET")) {
                download(ex, path.substring("/api/file/".length(), path.length() - "/download".length()),
                        query.getOrDefault("api_token", ""));
            } else if (path.startsWith("/api/")) {
                JsonObject body = new JsonObject();
                if (method.equals("POST")) {
                    JsonElement parsed = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8), JsonElement.class);
                    if (parsed != null && parsed.isJsonObject()) body = parsed.getAsJsonObject();
                }
                Answer answer;
                synchronized (this) {
                    answer = route(method, path.substring("/api/".length()), query, body);
                }
                answer(ex, answer, query.get("request_code"));
            } else if (method.equals("GET") && path.equals("/gate")) {
                gate(ex, query.getOrDefault("file_code", ""));
            } else if (method.equals("GET") && path.toLowerCase().matches(".*\\.(png|jpe?g)")) {
                send(ex, 200, "image/png", placeholderPng());
            } else {
                send(ex, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private void answer(HttpExchange ex, Answer answer, String requestCode) throws IOException {
        if (answer == UNAUTHORIZED) {
            send(ex, 401, null, new byte[0]);
            return;
        }
        if (requestCode != null)
            ex.getResponseHeaders().set("Request-Code", requestCode);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", answer.status);
        envelope.addProperty("message", answer.message);
        envelope.add("data", answer.data);
        send(ex, answer.http, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        if (contentType != null)
            ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Answer route(String method, String path, Map<String, String> query, JsonObject body) {
        User user = users.get(query.getOrDefault("api_token", ""));
        String[] segments = path.split("/", -1);
        String arg = null;
        if (segments.length >= 2 && List.of("file", "list", "support").contains(segments[0])) {
            arg = segments[1];
            segments[1] = "*";
        }
        String route = method + " " + String.join("/", segments);
        if (NEEDS_USER.contains(route) && user == null)
            return UNAUTHORIZED;
        String firebase = query.getOrDefault("firebase_token", "");
        switch (route) {
            case "POST phoneauth/register/sendsms": return registerSendSms(str(body, "phone"));
            case "POST phoneauth/register/validate": return registerValidate(str(body, "phone"), str(body, "code"));
            case "POST phoneauth/register/complete": return registerComplete(body, firebase);
            case "POST phoneauth/login": return login(str(body, "phone"), str(body, "password"), firebase);
            case "POST phoneauth/login/password/reset/sendsms": return resetSendSms(str(body, "phone"));
            case "POST phoneauth/login/password/reset/validate": return resetValidate(str(body, "phone"), str(body, "code"));
            case "POST phoneauth/login/password/reset/change": return resetChange(body, firebase);
            case "GET showcase": return ok(showcases(user));
            case "GET list/*": return list(arg, query, user);
            case "GET file/*": return file(arg, user);
            case "GET file/*/like": return toggle(arg, user.liked);
            case "GET file/*/favorite": return toggle(arg, user.marked);
            case "POST file/*/comment": return comment(arg, str(body, "body").trim(), user);
            case "GET user": return ok(userJson(user));
            case "GET user/marked": return ok(fileList(user.marked, user));
            case "GET user/bought": return ok(fileList(user.bought, user));
            case "GET support": return supports(user);
            case "POST support": return createSupport(str(body, "title").trim(), user);
            case "POST support/*": return supportMessage(arg, str(body, "message").trim(), user);
            case "POST firebase/refreshtoken": return refreshToken(str(body, "new"), user);
            case "GET android/version": return ok(versionJson());
            case "GET resources": return ok(resources.deepCopy());
            case "POST purchase/payment": return payment(str(body, "file_code"), user);
            case "POST purchase/payment/bazaar/callback": return fail("پرداخت از طریق بازار تأیید نشد");
            default: return notFound("آدرس درخواست نامعتبر است");
        }
    }

    // ------------------------------------------------------------------ sign-in

    private Answer registerSendSms(String phone) {
        if (phone.isEmpty()) return fail("شماره موبایل را وارد کنید");
        if (userByPhone(phone) != null) return fail("این شماره موبایل قبلا ثبت نام شده است؛ وارد حساب خود شوید");
        issueCode(phone);
        return ok("کد تأیید برای شما پیامک شد", null);
    }

    private Answer registerValidate(String phone, String code) {
        if (userByPhone(phone) != null) return fail("این شماره موبایل قبلا ثبت نام شده است؛ وارد حساب خود شوید");
        if (!codeMatches(phone, code)) return fail("کد تأیید اشتباه است");
        return ok("کد تأیید درست است", null);
    }

    private Answer registerComplete(JsonObject body, String firebase) {
        String phone = str(body, "phone");
        Answer invalid = registerValidate(phone, str(body, "code"));
        if (!invalid.status) return invalid;
        if (str(body, "name").trim().isEmpty()) return fail("نام خود را وارد کنید");
        invalid = checkPassword(body);
        if (invalid != null) return invalid;
        User user = addUser(phone, str(body, "name").trim(), str(body, "password"));
        codes.remove(phone);
        return signedIn(user, firebase, "ثبت نام انجام شد");
    }

    private Answer login(String phone, String password, String firebase) {
        User user = userByPhone(phone);
        if (user == null || !user.password.equals(password)) return fail("شماره موبایل یا رمز عبور اشتباه است");
        return signedIn(user, firebase, "ورود انجام شد");
    }

    private Answer resetSendSms(String phone) {
        if (userByPhone(phone) == null) return fail("کاربری با این شماره موبایل ثبت نام نکرده است");
        issueCode(phone);
        return ok("کد تأیید برای شما پیامک شد", null);
    }

    private Answer resetValidate(String phone, String code) {
        if (userByPhone(phone) == null) return fail("کاربری با این شماره موبایل ثبت نام نکرده است");
        if (!codeMatches(phone, code)) return fail("کد تأیید اشتباه است");
        return ok("کد تأیید درست است", null);
    }

    private Answer resetChange(JsonObject body, String firebase) {
        String phone = str(body, "phone");
        Answer invalid = resetValidate(phone, str(body, "code"));
        if (!invalid.status) return invalid;
        invalid = checkPassword(body);
        if (invalid != null) return invalid;
        User user = userByPhone(phone);
        user.password = str(body, "password");
        codes.remove(phone);
        return signedIn(user, firebase, "رمز عبور تغییر کرد");
    }

    private static Answer checkPassword(JsonObject body) {
        if (str(body, "password").isEmpty()) return fail("رمز عبور را وارد کنید");
        if (!str(body, "password").equals(str(body, "password_confirmation")))
            return fail("رمز عبور و تکرار آن یکسان نیستند");
        return null;
    }

    private Answer signedIn(User user, String firebase, String message) {
        if (!firebase.isEmpty()) user.firebaseToken = firebase;
        JsonObject token = new JsonObject();
        token.addProperty("apiToken", user.apiToken);
        token.add("user", userJson(user));
        return ok(message, token);
    }

    private Answer refreshToken(String newToken, User user) {
        if (newToken.isEmpty()) return fail("توکن جدید ارسال نشده است");
        user.firebaseToken = newToken;
        return ok(null);
    }

    // ------------------------------------------------------------------ files

    private JsonArray showcases(User user) {
        JsonArray result = new JsonArray();
        for (JsonElement element : showcases) {
            JsonObject showcase = new JsonObject();
            showcase.addProperty("title", str(element.getAsJsonObject(), "title"));
            List<String> fileCodes = new ArrayList<>();
            element.getAsJsonObject().getAsJsonArray("files").forEach(code -> fileCodes.add(code.getAsString()));
            showcase.add("files", fileList(fileCodes, user));
            result.add(showcase);
        }
        return result;
    }

    private Answer list(String type, Map<String, String> query, User user) {
        String q = query.getOrDefault("q", "").toLowerCase();
        Predicate<JsonObject> filter = f -> str(f, "fileType").equals(type) && str(f, "title").toLowerCase().contains(q);
        if ("y".equals(query.get("advanced-search"))) {
            for (Map.Entry<String, String> key : CAD_KEYS.entrySet())
                if ("y".equals(query.get(key.getKey())))
                    filter = filter.and(f -> detail(f, "cadDetails", key.getValue()) > 0);
            if ("y".equals(query.get("elevation")))
                filter = filter.and(f -> details(f, "cadDetails") != null
                        && details(f, "cadDetails").getAsJsonArray("elevations").size() > 0);
            Double min = number(query.get("min-area")), max = number(query.get("max-area"));
            if (min != null) filter = filter.and(f -> f.get("area").getAsDouble() >= min);
            if (max != null) filter = filter.and(f -> f.get("area").getAsDouble() <= max);
            for (Map.Entry<String, String> key : PLAN_KEYS.entrySet()) {
                Double wanted = number(query.get(key.getKey()));
                if (wanted != null)
                    filter = filter.and(f -> details(f, "planDetails") != null
                            && detail(f, "planDetails", key.getValue()) == wanted.intValue());
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : files.values())
            if (filter.test(f)) hits.add(f);
        switch (query.getOrDefault("sort", "")) {
            case "chip": hits.sort(Comparator.comparingInt(f -> f.get("price").getAsInt())); break;
            case "new": hits.sort(Comparator.comparing((JsonObject f) -> str(f, "createdAt")).reversed()); break;
            case "popular": hits.sort(Comparator.comparingInt((JsonObject f) -> likes(f)).reversed()); break;
        }
        Double requested = number(query.get("page"));
        int page = requested == null ? 1 : Math.max(1, requested.intValue());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
            data.add(fileJson(hits.get(i), user));
        JsonObject paginate = new JsonObject();
        paginate.addProperty("currentPage", page);
        paginate.add("data", data);
        return ok(paginate);
    }

    private Answer file(String code, User user) {
        JsonObject f = files.get(code);
        return f == null ? notFound("فایل پیدا نشد") : ok(fileJson(f, user));
    }

    private Answer toggle(String code, Set<String> set) {
        if (!files.containsKey(code)) return notFound("فایل پیدا نشد");
        boolean added = set.add(code);
        if (!added) set.remove(code);
        return ok(new JsonPrimitive(added ? "set" : "unset"));
    }

    private Answer comment(String code, String body, User user) {
        if (!files.containsKey(code)) return notFound("فایل پیدا نشد");
        if (body.isEmpty()) return fail("متن نظر را وارد کنید");
        JsonObject comment = new JsonObject();
        comment.addProperty("fileCode", code);
        comment.addProperty("name", user.name);
        comment.addProperty("body", body);
        comment.addProperty("approved", false);
        pendingComments.add(comment);
        user.commented.add(code);
        return ok("نظر شما ثبت شد و پس از تأیید مدیر منتشر خواهد شد", null);
    }

    private Answer payment(String code, User user) {
        JsonObject f = files.get(code);
        if (f == null) return notFound("فایل پیدا نشد");
        if (f.get("price").getAsInt() == 0) return fail("این فایل رایگان است");
        if (user.bought.contains(code)) return fail("این فایل را قبلا خریده اید");
        JsonObject payment = new JsonObject();
        payment.addProperty("url", "http://localhost:" + port + "/gate?file_code="
                + URLEncoder.encode(code, StandardCharsets.UTF_8));
        return ok(payment);
    }

    /** The file's own bytes (its content in data.json), for a free file or one the user bought. */
    private void download(HttpExchange ex, String code, String apiToken) throws IOException {
        byte[] bytes = null;
        int status;
        synchronized (this) {
            JsonObject f = files.get(code);
            User user = users.get(apiToken);
            if (f == null) {
                status = 404;
            } else if (f.get("price").getAsInt() == 0 || user != null && user.bought.contains(code)) {
                status = 200;
                bytes = str(f, "content").getBytes(StandardCharsets.UTF_8);
            } else {
                status = 403;
            }
        }
        if (status != 200) {
            send(ex, status, null, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + code + ".dwg\"");
        send(ex, 200, "application/octet-stream", bytes);
    }

    /** Billing stand-in: the payment is never made; the page only links back to FileActivity. */
    private void gate(HttpExchange ex, String code) throws IOException {
        String back = "intent://payment#Intent;scheme=axeplus;package=ir.ralvetec.axeplus;S.msg_from_browser="
                + URLEncoder.encode(code, StandardCharsets.UTF_8) + ";end";
        String html = "<!DOCTYPE html><html lang=\"fa\" dir=\"rtl\"><head><meta charset=\"utf-8\">"
                + "<title>درگاه پرداخت</title></head><body>"
                + "<h1>پرداخت انجام نشد</h1>"
                + "<p>این صفحه جایگزین درگاه پرداخت است و هیچ پرداختی در آن انجام نمی شود.</p>"
                + "<p><a href=\"" + back.replace("&", "&amp;").replace("\"", "&quot;") + "\">بازگشت به آکس پلاس</a></p>"
                + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray fileList(Iterable<String> codes, User user) {
        JsonArray list = new JsonArray();
        for (String code : codes)
            if (files.containsKey(code)) list.add(fileJson(files.get(code), user));
        return list;
    }

    /** A File as the app reads it: approved comments, counts and this user's userAction. */
    private JsonObject fileJson(JsonObject f, User user) {
        String code = str(f, "fileCode");
        JsonObject file = f.deepCopy();
        file.remove("area");
        file.remove("content");
        file.remove("createdAt");
        file.addProperty("likes", likes(f));
        file.addProperty("comments", f.getAsJsonArray("comment").size());
        JsonObject action = new JsonObject();
        action.addProperty("bought", user != null && user.bought.contains(code));
        action.addProperty("liked", user != null && user.liked.contains(code));
        action.addProperty("marked", user != null && user.marked.contains(code));
        action.addProperty("commented", user != null && user.commented.contains(code));
        file.add("userAction", action);
        return file;
    }

    private int likes(JsonObject f) {
        String code = str(f, "fileCode");
        return f.get("likes").getAsInt() + (int) users.values().stream().filter(u -> u.liked.contains(code)).count();
    }

    private static JsonObject details(JsonObject f, String kind) {
        JsonObject details = f.getAsJsonObject("details");
        return details == null ? null : details.getAsJsonObject(kind);
    }

    private static int detail(JsonObject f, String kind, String field) {
        JsonObject details = details(f, kind);
        return details == null ? 0 : details.get(field).getAsInt();
    }

    // ------------------------------------------------------------------ user and support

    private static JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("name", user.name);
        json.addProperty("phone", user.phone);
        return json;
    }

    private Answer supports(User user) {
        JsonArray list = new JsonArray();
        supports.values().stream().filter(s -> s.userId == user.id)
                .sorted(Comparator.comparingLong((Support s) -> s.id).reversed())
                .forEach(s -> list.add(supportJson(s)));
        return ok(list);
    }

    private Answer createSupport(String title, User user) {
        if (title.isEmpty()) return fail("عنوان درخواست را وارد کنید");
        Support support = new Support();
        support.id = nextSupportId++;
        support.userId = user.id;
        support.title = title;
        supports.put(support.id, support);
        return ok("درخواست شما ثبت شد", supportJson(support));
    }

    private Answer supportMessage(String id, String message, User user) {
        Double number = number(id);
        Support support = number == null ? null : supports.get(number.longValue());
        if (support == null || support.userId != user.id) return notFound("درخواست پشتیبانی پیدا نشد");
        if (support.closed == 1)
            return new Answer(200, false, "درخواست بسته شده است؛ در صورت نیاز درخواست جدید ثبت کنید", supportJson(support));
        if (message.isEmpty()) return new Answer(200, false, "متن پیام را وارد کنید", supportJson(support));
        addMessage(support, message, false);
        return ok("پیام شما ارسال شد", supportJson(support));
    }

    private static JsonObject supportJson(Support support) {
        JsonObject json = new JsonObject();
        json.addProperty("id", support.id);
        json.addProperty("title", support.title);
        json.addProperty("closed", support.closed);
        json.addProperty("messagesNumber", support.messages.size());
        int size = support.messages.size();
        json.addProperty("lastMessagesIsSupport",
                size > 0 && support.messages.get(size - 1).getAsJsonObject().get("isSupport").getAsBoolean());
        json.add("messages", support.messages.deepCopy());
        return json;
    }

    private JsonObject versionJson() {
        JsonObject version = new JsonObject();
        version.addProperty("lastExpiredVersion", lastExpiredVersion);
        version.addProperty("lastVersionLink", lastVersionLink);
        return version;
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One small placeholder PNG served for every picture: 64x64, one grey-blue, built by hand. */
    private static synchronized byte[] placeholderPng() {
        if (placeholderPng == null) {
            int size = 64, row = 1 + size * 3;
            byte[] pixels = new byte[size * row];            // each row: filter 0, then RGB triples
            byte[] rgb = {(byte) 0x90, (byte) 0xA4, (byte) 0xAE};
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size * 3; x++)
                    pixels[y * row + 1 + x] = rgb[x % 3];
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream zip = new DeflaterOutputStream(idat)) {
                zip.write(pixels);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
            chunk(png, "IDAT", idat.toByteArray());
            chunk(png, "IEND", new byte[0]);
            placeholderPng = png.toByteArray();
        }
        return placeholderPng;
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(name);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

/*
 * Accounts, tokens, pending codes and reset windows live in static maps for the whole JVM, so a
 * user registered, edited or deleted in one test stays that way for later tests; register() loads
 * the seed users and binds each path to its handler.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for MAIN_API's accounts: users, passwords and tokens, kept in memory from
 * stubs/data/users.json; login, register, the OTP password reset (codes go to this server's log
 * in place of e-mail), the profile and its settings, account deletion and the profile icons.
 */
public final class AccountApi {

    /** User records by user id; each holds at least id, username, email, password. */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** User ids by token. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** Pending codes by user id, and until when a verified user may reset the password. */
    private static final Map<String, Otp> OTPS = new ConcurrentHashMap<>();
    private static final Map<String, Long> VERIFIED = new ConcurrentHashMap<>();
    private static final long OTP_TTL = TimeUnit.MINUTES.toMillis(10);
    private static final long VERIFIED_TTL = TimeUnit.MINUTES.toMillis(10);
    private static final String[] ICONS = {"avatar-fox", "avatar-owl", "avatar-cat", "avatar-bear", "avatar-panda", "avatar-tiger"};
    private static final SecureRandom RANDOM = new SecureRandom();
    // Other backends' tests add users under ids of their own, so new ids come from this counter.
    private static final AtomicInteger LAST_ID = new AtomicInteger();

    /** How the OTP endpoints fail, as a real server can: an error page, or a reply cut short. */
    public enum Outage { NONE, ERROR_PAGE, CUT_OFF }

    /** Set by tests; NONE answers normally. */
    public static volatile Outage otpOutage = Outage.NONE;

    private static final class Otp {
        final String code;
        final long expires;

        Otp(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private AccountApi() {}

    static void register() {
        // Each seed record is deep-copied, so rewriting its avatar or password changes only the
        // in-memory copy and leaves the loaded data alone.
        for (JsonElement e : StubServer.data("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            // The data names an icon; the reply needs its URL on this server.
            u.addProperty("avatar", MediaApi.imageUrl(u.get("avatar").getAsString()));
            USERS.put(u.get("id").getAsString(), u);
            // With seed ids 1 to 3, the first registered user gets id 4; a seed id that isn't
            // numeric throws here.
            LAST_ID.set(Math.max(LAST_ID.get(), u.get("id").getAsInt()));
        }
        StubServer.route("/main/api/login.php", AccountApi::login);
        StubServer.route("/main/api/register.php", AccountApi::registerUser);
        StubServer.route("/main/api/send-otp.php", AccountApi::sendOtp);
        StubServer.route("/main/api/resend-otp.php", AccountApi::sendOtp);
        StubServer.route("/main/api/verify-otp.php", AccountApi::verifyOtp);
        StubServer.route("/main/api/reset-password.php", AccountApi::resetPassword);
        StubServer.route("/main/api/get-user-info", AccountApi::userInfo);
        StubServer.route("/main/api/update-profile", AccountApi::updateProfile);
        StubServer.route("/main/api/update-settings", AccountApi::updateSettings);
        StubServer.route("/main/api/delete-account", AccountApi::deleteAccount);
        StubServer.route("/main/profile-icons/icons.json", AccountApi::icons);
    }

    /** Signs a user in: a new token for that user id. */
    public static String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        // Tokens never expire here and are dropped only when their account is deleted, so every
        // login or register adds one more valid token.
        TOKENS.put(token, userId);
        return token;
    }

    /** The user id behind the request's bearer token, or null when it has none or an unknown one. */
    public static String userId(StubServer.Exchange ex) {
        String token = ex.bearer();
        return token == null ? null : TOKENS.get(token);
    }

    /** The code last mailed for an e-mail or username, or null: tests read it as a user reads the mail. */
    public static String pendingOtp(String identifier) {
        JsonObject u = find(identifier);
        Otp otp = u == null ? null : OTPS.get(id(u));
        return otp == null ? null : otp.code;
    }

    private static void login(StubServer.Exchange ex) throws Exception {
        Map<String, String> p = ex.params();
        JsonObject u = find(p.get("identifier"));
        // Users other tests add have no password and can't sign in here.
        if (u == null || !u.has("password") || !u.get("password").getAsString().equals(p.get("password"))) {
            ex.fail(401, "Invalid email/username or password.");
            return;
        }
        ex.ok(session(u));
    }

    private static synchronized void registerUser(StubServer.Exchange ex) throws Exception {
        Map<String, String> p = ex.params();
        String username = p.getOrDefault("username", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 6) {
            ex.fail(400, "A username, a valid email and a password of at least 6 characters are required.");
            return;
        }
        if (find(username) != null || find(email) != null) {
            ex.fail(409, "That username or email is already registered.");
            return;
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(LAST_ID.incrementAndGet()));
        u.addProperty("username", username);
        u.addProperty("email", email);
        u.addProperty("password", password);
        u.addProperty("bio", "");
        u.addProperty("avatar", "");
        u.addProperty("auto_next", 1);
        u.addProperty("autoplay", 1);
        u.addProperty("joined", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        USERS.put(id(u), u);
        ex.ok(session(u));
    }

    /** Answers as otpOutage says; true when it answered. */
    private static boolean outage(StubServer.Exchange ex) throws IOException {
        if (otpOutage == Outage.ERROR_PAGE) {
            ex.send(502, "text/html; charset=utf-8",
                    "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (otpOutage == Outage.CUT_OFF) {
            // Promises a longer body than it sends; closing the exchange then drops the connection.
            ex.raw.sendResponseHeaders(200, 100);
            ex.raw.getResponseBody().write("{\"success\":".getBytes(StandardCharsets.UTF_8));
            ex.raw.getResponseBody().flush();
            ex.raw.close();
            return true;
        }
        return false;
    }

    /** send-otp and resend-otp: a new code replaces any pending one. */
    private static void sendOtp(StubServer.Exchange ex) throws Exception {
        if (outage(ex)) return;
        JsonObject u = find(ex.params().get("identifier"));
        if (u == null) {
            ex.fail(404, "No account found with that email or username.");
            return;
        }
        // A number below 1,000,000 is padded to six digits, so 4217 becomes "004217"; the reply
        // still says an email was sent, though the code reaches only this server's log and
        // pendingOtp.
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        OTPS.put(id(u), new Otp(code, System.currentTimeMillis() + OTP_TTL));
        // Stands in for the e-mail.
        System.out.println("[stub] OTP for " + u.get("email").getAsString() + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("message", "A code was sent to your email.");
        ex.ok(data);
    }

    private static void verifyOtp(StubServer.Exchange ex) throws Exception {
        if (outage(ex)) return;
        Map<String, String> p = ex.params();
        JsonObject u = find(p.get("identifier"));
        Otp otp = u == null ? null : OTPS.get(id(u));
        // A missing code and an expired code get the same message, and a wrong code leaves the
        // pending code usable until it expires.
        if (otp == null || otp.expires < System.currentTimeMillis()) {
            ex.fail(400, "The code has expired. Please request a new one.");
            return;
        }
        if (!otp.code.equals(p.getOrDefault("otp", "").trim())) {
            ex.fail(400, "Invalid OTP. Please try again.");
            return;
        }
        OTPS.remove(id(u));
        VERIFIED.put(id(u), System.currentTimeMillis() + VERIFIED_TTL);
        ex.ok(null);
    }

    /**
     * otpOutage does not affect this endpoint. It needs a successful verify within the last ten
     * minutes; a success uses up that window, while a password that is too short leaves it open.
     */
    private static void resetPassword(StubServer.Exchange ex) throws Exception {
        Map<String, String> p = ex.params();
        JsonObject u = find(p.get("identifier"));
        Long until = u == null ? null : VERIFIED.get(id(u));
        if (until == null || until < System.currentTimeMillis()) {
            ex.fail(403, "Please verify the code first.");
            return;
        }
        String password = p.getOrDefault("password", "");
        if (password.length() < 6) {
            ex.fail(400, "The password must be at least 6 characters.");
            return;
        }
        VERIFIED.remove(id(u));
        u.addProperty("password", password);
        ex.ok(null);
    }

    private static void userInfo(StubServer.Exchange ex) throws Exception {
        JsonObject u = signedIn(ex);
        if (u != null) ex.ok(profile(u));
    }

    /** Form fields username, bio, avatar, auto_next, autoplay. */
    private static synchronized void updateProfile(StubServer.Exchange ex) throws Exception {
        JsonObject u = signedIn(ex);
        if (u == null) return;
        Map<String, String> p = ex.params();
        String username = p.getOrDefault("username", "").trim();
        if (username.isEmpty()) {
            ex.fail(400, "Username cannot be empty");
            return;
        }
        JsonObject other = find(username);
        if (other != null && other != u) {
            ex.fail(409, "That username is taken.");
            return;
        }
        u.addProperty("username", username);
        u.addProperty("bio", p.getOrDefault("bio", ""));
        if (p.containsKey("avatar")) u.addProperty("avatar", p.get("avatar"));
        settings(u, p);
        ex.ok(profile(u));
    }

    private static void updateSettings(StubServer.Exchange ex) throws Exception {
        JsonObject u = signedIn(ex);
        if (u == null) return;
        settings(u, ex.params());
        ex.ok(profile(u));
    }

    private static void deleteAccount(StubServer.Exchange ex) throws Exception {
        JsonObject u = signedIn(ex);
        if (u == null) return;
        String id = id(u);
        USERS.remove(id);
        // This also revokes every token the user holds, so the user's other sessions get 401
        // afterwards.
        TOKENS.values().removeIf(id::equals);
        OTPS.remove(id);
        VERIFIED.remove(id);
        ex.ok(null);
    }

    /** {"avatars": [{"name", "src"}]}; src is the absolute URL of each image. */
    private static void icons(StubServer.Exchange ex) throws Exception {
        JsonArray list = new JsonArray();
        for (String name : ICONS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("src", MediaApi.imageUrl(name));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("avatars", list);
        ex.json(reply);
    }

    private static void settings(JsonObject u, Map<String, String> p) {
        if (p.containsKey("auto_next")) u.addProperty("auto_next", "1".equals(p.get("auto_next")) ? 1 : 0);
        if (p.containsKey("autoplay")) u.addProperty("autoplay", "1".equals(p.get("autoplay")) ? 1 : 0);
    }

    /** The token's user, or null after replying 401. */
    private static JsonObject signedIn(StubServer.Exchange ex) throws Exception {
        String id = userId(ex);
        JsonObject u = id == null ? null : USERS.get(id);
        if (u == null) ex.fail(401, "Invalid or expired token.");
        return u;
    }

    /** A user by e-mail (any case) or username. */
    private static JsonObject find(String identifier) {
        if (identifier == null || identifier.trim().isEmpty()) return null;
        String key = identifier.trim();
        for (JsonObject u : USERS.values()) {
            if (u.get("email").getAsString().equalsIgnoreCase(key) || u.get("username").getAsString().equals(key)) {
                return u;
            }
        }
        return null;
    }

    private static String id(JsonObject u) {
        return u.get("id").getAsString();
    }

    private static JsonObject session(JsonObject u) {
        JsonObject data = new JsonObject();
        data.addProperty("token", newToken(id(u)));
        data.add("user", profile(u));
        return data;
    }

    /** The user's record without the password. */
    private static JsonObject profile(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }
}

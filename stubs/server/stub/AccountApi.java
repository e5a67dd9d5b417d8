package stub;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for MAIN_API's accounts: users, passwords and tokens, kept in memory from
 * stubs/data/users.json.
 */
public final class AccountApi {

    /** User records by user id; each holds at least id, username, email, password. */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    /** User ids by token. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    private AccountApi() {}

    static void register() {
    }

    /** Signs a user in: a new token for that user id. */
    public static String newToken(String userId) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, userId);
        return token;
    }

    /** The user id behind the request's bearer token, or null when it has none or an unknown one. */
    public static String userId(StubServer.Exchange ex) {
        String token = ex.bearer();
        return token == null ? null : TOKENS.get(token);
    }
}

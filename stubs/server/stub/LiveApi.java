package stub;

/**
 * Stands in for the live match backends (camel, chat, ads).
 */
final class LiveApi {

    private LiveApi() {}

    static void register() {
    }
}

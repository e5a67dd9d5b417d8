package stub;

/**
 * Stands in for the stream sources the player asks.
 */
final class PlayerApi {

    private PlayerApi() {}

    static void register() {
    }
}

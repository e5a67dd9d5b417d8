package stub;

/**
 * Stands in for the anime catalogue backends.
 */
final class AnimeApi {

    private AnimeApi() {}

    static void register() {
    }
}

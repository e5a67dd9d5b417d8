package stub;

/**
 * Stands in for COMBINE_API (home and upcoming matches).
 */
final class MatchApi {

    private MatchApi() {}

    static void register() {
    }
}

package stub;

/**
 * Stands in for MAIN_API watchlist, favorites, likes and watch progress.
 */
final class ListsApi {

    private ListsApi() {}

    static void register() {
    }
}

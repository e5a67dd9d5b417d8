package stub;

/**
 * Stands in for MOVIE_BASE.
 */
final class MovieApi {

    private MovieApi() {}

    static void register() {
    }
}

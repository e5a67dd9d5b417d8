package stub;

/**
 * Stands in for MAIN_API accounts.
 */
final class AccountApi {

    private AccountApi() {}

    static void register() {
    }
}

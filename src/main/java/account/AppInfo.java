package account;

/**
 * The account the app registered with; the user id reads "digits@domain".
 */
public final class AppInfo {
    public String userId;
}

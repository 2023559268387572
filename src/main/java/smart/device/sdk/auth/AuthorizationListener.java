package smart.device.sdk.auth;

/**
 * Hears that the user left the login screen without authorizing.
 */
public interface AuthorizationListener {
    void onCancel();
}

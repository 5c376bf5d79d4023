/*
 * Callback with the two typed strings: e-mail first, then password.
 */
package listeners;

/**
 * Receives the e-mail and password typed on the e-mail login screen.
 */
public interface OnLoginInsertedListener {
    void onLoginInserted(String email, String password);
}

/*
 * Callback with no data, run when the user closes the session.
 */
package listeners;

public interface OnCloseSessionListener {
    void onCloseSession();
}

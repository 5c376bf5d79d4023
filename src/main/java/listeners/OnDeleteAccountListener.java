/*
 * Callback with no data, run when account deletion is requested.
 */
package listeners;

public interface OnDeleteAccountListener {
    void onDeleteAccount();
}

/*
 * Callback with both passwords; any checking of them is left to the receiver.
 */
package listeners;

/**
 * The old and the new password typed on the change-password screen.
 */
public interface OnChangePassListener {
    void onChangePass(String oldPass, String newPass);
}

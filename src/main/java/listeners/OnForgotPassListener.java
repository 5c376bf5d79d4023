/*
 * Callback with a single e-mail string; any validation is left to the receiver.
 */
package listeners;

/**
 * Receives the e-mail of a user who asks to reset the password.
 */
public interface OnForgotPassListener {
    void onForgotPass(String email);
}

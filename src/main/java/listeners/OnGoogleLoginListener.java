/*
 * Callback that takes the Play Services GoogleSignInAccount type as it is.
 */
package listeners;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Receives the account of a successful Google sign-in.
 */
public interface OnGoogleLoginListener {
    void onGoogleLogin(GoogleSignInAccount account);
}

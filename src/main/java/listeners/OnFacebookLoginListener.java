/*
 * The profile arrives as a raw JSONObject, so receivers read the fields themselves.
 */
package listeners;

import org.json.JSONObject;

/**
 * Receives the Facebook profile (id, first_name, last_name, email) read after a Facebook login.
 */
public interface OnFacebookLoginListener {
    void onFacebookLogin(JSONObject response);
}

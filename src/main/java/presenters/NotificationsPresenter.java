/*
 * Client for the user's notifications on the server. Every call builds a GET URL from
 * ApiClient.baseUrl, a path and the access token, then hands it to HttpClient.getJson together
 * with the two executors. It also passes a parser for the parsed JSON and the status, and the
 * listener. The parser's return value becomes the listener's data. The count calls share get,
 * which pulls one integer out of the Result object. The list call parses only on status 1.
 */
package presenters;

import app.api.ApiClient;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import items.NotificationItem;

import listeners.ActionListener;

import models.UserProfile;

import utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's notifications on the server: requests run on the background executor and the
 * listener is called on the main thread with the data and the server status.
 */
public class NotificationsPresenter {
    private final BackgroundExecutor backgroundExecutor;
    private final MainThreadExecutor uiExecutor;

    public NotificationsPresenter(BackgroundExecutor backgroundExecutor, MainThreadExecutor uiExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
    }

    /**
     * The status is 1 when the user has unread notifications and 0 when not (other values from
     * the server, -999999 without connection); the data is the unread count when known.
     */
    public void checkUnreadNotifications(UserProfile user, final ActionListener listener) {
        get("notifications/unread", user.getAccessToken(), "UnreadCount", listener);
    }

    /** Marks all the user's notifications read; the data is how many were unread. */
    public void markAllAsRead(UserProfile user, String accessToken, final ActionListener listener) {
        get("notifications/markread", accessToken, "Marked", listener);
    }

    /**
     * The user's notifications, newest first: the data is an ArrayList of NotificationItem when
     * the status is 1, null otherwise.
     */
    public void fetchNotifications(UserProfile user, String accessToken, final ActionListener listener) {
        // A status 1 response without Result.Items makes getJSONObject or getJSONArray throw
        // JSONException instead of returning null.
        HttpClient.getJson(backgroundExecutor, uiExecutor, ApiClient.baseUrl + "notifications/list?access_token=" + accessToken,
                (json, status) -> status == 1 ? readItems(json.getJSONObject("Result").getJSONArray("Items")) : null,
                listener);
    }

    /**
     * Keeps the server's order, and an empty Items array gives an empty list, not null.
     */
    private static ArrayList<NotificationItem> readItems(JSONArray items) throws JSONException {
        ArrayList<NotificationItem> data = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            NotificationItem item = new NotificationItem();
            item.setId(c.optString("ID"));
            item.setTitle(c.optString("Title"));
            item.setMessage(c.optString("Message"));
            // isNull is checked first because optString on a JSON null returns the text "null"; a
            // missing or null Action becomes "".
            item.setAction(c.isNull("Action") ? "" : c.optString("Action"));
            item.setDetailActivity(c.isNull("DetailActivity") ? "" : c.optString("DetailActivity"));
            item.setDate(c.optString("Date"));
            item.setRead(c.optBoolean("Read"));
            // Extras is optional, so a missing or non-object value leaves the item's extras map as
            // it is. A key repeated across pages or items does not matter, since each item has its
            // own map.
            JSONObject extras = c.optJSONObject("Extras");
            if (extras != null) {
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    item.getExtras().put(key, extras.getString(key));
                }
            }
            data.add(item);
        }
        return data;
    }

    /**
     * Shared by the count calls. The data is the integer under Result.resultKey, for example
     * {"Result": {"UnreadCount": 3}} gives 3. It is null when Result or the key is missing,
     * whatever the status.
     */
    private void get(String path, String accessToken, final String resultKey, final ActionListener listener) {
        HttpClient.getJson(backgroundExecutor, uiExecutor, ApiClient.baseUrl + path + "?access_token=" + accessToken,
                (json, status) -> {
                    JSONObject result = json.optJSONObject("Result");
                    return result != null && result.has(resultKey) ? result.getInt(resultKey) : null;
                },
                listener);
    }
}

package presenters;

import app.api.ApiClient;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import items.NotificationItem;

import listeners.ActionListener;

import models.UserProfile;

import utils.AppUtils;
import utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The user's notifications on the server: requests run on the background executor and the
 * listener is called on the main thread with the data and the server status.
 */
public class NotificationsPresenter {
    private final String logTag = getClass().getSimpleName();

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
        final String url = ApiClient.baseUrl + "notifications/list?access_token=" + accessToken;
        backgroundExecutor.execute(() -> {
            ArrayList<NotificationItem> data = null;
            int status = 0;
            try {
                String answer = new HttpClient().request(url, HttpClient.GET, null);
                AppUtils.log(logTag, "notifications/list > " + answer);
                if (answer != null) {
                    JSONObject json = new JSONObject(answer);
                    status = json.getInt("Success");
                    if (status == 1) {
                        data = new ArrayList<>();
                        JSONArray items = json.getJSONObject("Result").getJSONArray("Items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject c = items.getJSONObject(i);
                            NotificationItem item = new NotificationItem();
                            item.setId(c.optString("ID"));
                            item.setTitle(c.optString("Title"));
                            item.setMessage(c.optString("Message"));
                            item.setAction(c.optString("Action"));
                            item.setDetailActivity(c.optString("DetailActivity"));
                            item.setDate(c.optString("Date"));
                            item.setRead(c.optBoolean("Read"));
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
                    }
                }
            } catch (IOException e) {
                status = -999999;
            } catch (JSONException e) {
                AppUtils.log(logTag, e.toString());
                data = null;
            }

            final ArrayList<NotificationItem> resultData = data;
            final int code = status;
            uiExecutor.execute(() -> {
                if (listener != null) listener.onResult(resultData, code);
            });
        });
    }

    private void get(String path, String accessToken, final String resultKey, final ActionListener listener) {
        final String url = ApiClient.baseUrl + path + "?access_token=" + accessToken;
        backgroundExecutor.execute(() -> {
            Object data = null;
            int status;
            try {
                String answer = new HttpClient().request(url, HttpClient.GET, null);
                AppUtils.log(logTag, path + " > " + answer);
                status = 0;
                if (answer != null) {
                    JSONObject json = new JSONObject(answer);
                    status = json.getInt("Success");
                    JSONObject result = json.optJSONObject("Result");
                    if (result != null && result.has(resultKey)) {
                        data = result.getInt(resultKey);
                    }
                }
            } catch (IOException e) {
                status = -999999;
            } catch (JSONException e) {
                AppUtils.log(logTag, e.toString());
                status = 0;
            }

            final Object resultData = data;
            final int code = status;
            uiExecutor.execute(() -> {
                if (listener != null) listener.onResult(resultData, code);
            });
        });
    }
}

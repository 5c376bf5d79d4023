/*
 * Plain holder for one notification, filled through setters. id and date are strings kept as
 * given, and read is the only flag. The extras use a LinkedHashMap, so entries are passed on in
 * the order they were added.
 */
package items;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A notification of the user's list. The action is a URL (starting with "http") or an activity
 * name relative to the app package; the extras go to that activity as string extras.
 */
public class NotificationItem {
    private String id;
    private String title;
    private String message;
    private String action;
    private String detailActivity;
    private String date;
    private boolean read;
    /**
     * Final and created empty; no setter replaces it, so callers add extras through getExtras.
     */
    private final Map<String, String> extras = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDetailActivity() {
        return detailActivity;
    }

    public void setDetailActivity(String detailActivity) {
        this.detailActivity = detailActivity;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** Mutable: the list screen removes each entry once it has passed it on. */
    public Map<String, String> getExtras() {
        return extras;
    }
}

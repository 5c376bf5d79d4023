/*
 * Row model for the settings list; its id, texts, type, badge and checked state are fixed when it
 * is built. Two public constructors fit the two row kinds and both go through one private
 * constructor. A DEFAULT row has a badge and is never checked; a SWITCH row has a checked state
 * and a badge of 0. Only the icon can change after construction, through setIcon.
 */
package models;

import enums.SettingItemType;

/**
 * One entry of the settings list: an id the screen matches on, its texts, an optional icon and
 * either an unread badge (DEFAULT) or an on/off state (SWITCH).
 */
public class SettingItem {
    private final int id;
    private final String title;
    private final String description;
    private final String actionLabel;
    private final boolean enabled;
    private final SettingItemType type;
    private final int badge;
    private final boolean checked;
    /**
     * Not final and not set by any constructor, so it stays 0 (no icon) until setIcon is called.
     */
    private int icon;

    /**
     * Badge row: the type is always DEFAULT and checked always false.
     */
    public SettingItem(int id, String title, String description, String actionLabel, boolean enabled, int badge) {
        this(id, title, description, actionLabel, enabled, SettingItemType.DEFAULT, badge, false);
    }

    /**
     * Typed row without a badge: the badge is always 0, so a badge never shows here.
     */
    public SettingItem(int id, String title, String description, String actionLabel, boolean enabled,
                       SettingItemType type, boolean checked) {
        this(id, title, description, actionLabel, enabled, type, 0, checked);
    }

    /**
     * Every public constructor ends here, so a new field only needs assigning in this one place.
     */
    private SettingItem(int id, String title, String description, String actionLabel, boolean enabled,
                        SettingItemType type, int badge, boolean checked) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.actionLabel = actionLabel;
        this.enabled = enabled;
        this.type = type;
        this.badge = badge;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SettingItemType getType() {
        return type;
    }

    /** Number shown on the entry; 0 = no badge. */
    public int getBadge() {
        return badge;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Drawable resource, 0 = none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}

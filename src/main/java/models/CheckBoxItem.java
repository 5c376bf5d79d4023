/*
 * Immutable description of one check box, fixed at construction and Serializable so it can travel
 * in an intent or a bundle.
 */
package models;

import java.io.Serializable;

/**
 * A check box of the login screen: its text (may hold HTML), the link it stands for, whether it
 * must be ticked before going on, and whether tapping the text reports the link.
 */
public class CheckBoxItem implements Serializable {
    private final String text;
    private final String link;
    private final boolean required;
    private final boolean linkable;

    public CheckBoxItem(String text, String link, boolean required, boolean linkable) {
        this.text = text;
        this.link = link;
        this.required = required;
        this.linkable = linkable;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    /**
     * Only reports the rule; the screen decides what happens to a required box left unticked.
     */
    public boolean isRequired() {
        return required;
    }

    public boolean isLinkable() {
        return linkable;
    }
}

/*
 * Holds one form field. Name, required and enabled are fixed at construction, and only value
 * changes, through setValue.
 */
package items;

import java.io.Serializable;

/**
 * One field of a form or of the account rows: its name (label or hint), the value typed or stored,
 * whether it must be filled and whether it can be edited. Sent between screens inside intents.
 */
public class FieldItem implements Serializable {
    private final String name;
    /**
     * The only field that changes after construction; it may be null.
     */
    private String value;
    private final boolean required;
    private final boolean enabled;

    public FieldItem(String name, String value, boolean required, boolean enabled) {
        this.name = name;
        this.value = value;
        this.required = required;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Only reports the rule; nothing in this class checks value against it.
     */
    public boolean isRequired() {
        return required;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Immutable description of one choice in a pick list, holding the value stored when it is chosen,
 * the text shown for it and whether it may be chosen. All three are fixed at construction.
 */
package models;

import java.io.Serializable;

/**
 * One option of a SpinnerFieldItem: the stored value, the label shown, and whether it can be picked.
 */
public class OptionItem implements Serializable {
    /**
     * Written into the owning field when this option is picked; the label is only for display and
     * may differ from it.
     */
    private final String value;
    private final String label;
    private final boolean enabled;

    public OptionItem(String value, String label, boolean enabled) {
        this.value = value;
        this.label = label;
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

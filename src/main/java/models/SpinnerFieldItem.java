/*
 * Form field whose value must be one of a fixed list of options. The name, current value, required
 * flag and enabled flag live in FieldItem; this class only adds the options.
 */
package models;

import items.FieldItem;

import java.util.ArrayList;

/**
 * A field whose value is picked from a list of options; the value is the chosen option's value.
 */
public class SpinnerFieldItem extends FieldItem {
    private final ArrayList<OptionItem> options;

    public SpinnerFieldItem(boolean required, String name, String value, ArrayList<OptionItem> options, boolean enabled) {
        super(name, value, required, enabled);
        // The caller's list is kept by reference, so later changes to it show up here.
        this.options = options;
    }

    public ArrayList<OptionItem> getOptions() {
        return options;
    }
}

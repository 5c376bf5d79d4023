/*
 * Text input field. It adds the android.text.InputType flags to FieldItem's name, value, required
 * and enabled state, plus two markers that pair a password field with the confirmation field after
 * it. All of these are fixed at construction.
 */
package models;

import items.FieldItem;

/**
 * A text field: its android.text.InputType, and whether it is a password that a following
 * confirmation field must repeat, or that confirmation field.
 */
public class TextFieldItem extends FieldItem {
    private final int inputType;
    private final boolean password;
    private final boolean confirmation;

    public TextFieldItem(String name, int inputType, boolean required, boolean password, boolean confirmation, boolean enabled) {
        // Text fields always start without a value, so null is passed as the initial value.
        super(name, null, required, enabled);
        this.inputType = inputType;
        this.password = password;
        this.confirmation = confirmation;
    }

    public int getInputType() {
        return inputType;
    }

    public boolean isPassword() {
        return password;
    }

    public boolean isConfirmation() {
        return confirmation;
    }
}

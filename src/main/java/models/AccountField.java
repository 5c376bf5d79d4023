/*
 * Pairs a row's icon text with its FieldItem; both references are fixed, but the FieldItem can
 * still change its value.
 */
package models;

import items.FieldItem;

/**
 * One row of the account view: the text shown in its icon slot and the field it edits.
 */
public class AccountField {
    private final String icon;
    private final FieldItem field;

    public AccountField(String icon, FieldItem field) {
        this.icon = icon;
        this.field = field;
    }

    public String getIcon() {
        return icon;
    }

    public FieldItem getField() {
        return field;
    }
}

/*
 * Keeps two lists of the same length, items and inputs, where index i of one matches index i of
 * the other. The constructor adds one input per item, and collect checks them in order before
 * copying the text back into the items. The caller hands over the list and later reads the changed
 * items back from getFields.
 */
package com.dalrirex.login;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

import models.TextFieldItem;

/**
 * One EditText per TextFieldItem (hint = name, its input type, its value), read back into the
 * items. Used by the register and change-address screens.
 */
class FieldForm {
    private final Activity activity;
    private final ArrayList<TextFieldItem> fields;
    /**
     * Built in the same order as fields, which collect relies on when it pairs them by index.
     */
    private final ArrayList<EditText> inputs = new ArrayList<>();

    FieldForm(Activity activity, ViewGroup container, ArrayList<TextFieldItem> fields, int itemLayoutId) {
        this.activity = activity;
        this.fields = fields;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (TextFieldItem field : fields) {
            // Inflated with the container so its layout params apply, but not attached; it is
            // added below. The item layout's root has to be an EditText for the cast.
            EditText input = (EditText) inflater.inflate(itemLayoutId, container, false);
            input.setHint(field.getName());
            int type = field.getInputType();
            // A variation or flag without a class is meant for plain text.
            if ((type & InputType.TYPE_MASK_CLASS) == 0)
                type |= InputType.TYPE_CLASS_TEXT;
            input.setInputType(type);
            input.setText(field.getValue());
            // Disabled inputs are still checked and still written back by collect.
            input.setEnabled(field.isEnabled());
            container.addView(input);
            inputs.add(input);
        }
    }

    /**
     * Copies the typed values into the items. Returns false, with the error shown on the field,
     * when a required field is empty or a confirmation differs from the password before it.
     */
    boolean collect() {
        // Holds the value of the latest password field seen so far; each confirmation field is
        // compared with it.
        String password = null;
        for (int i = 0; i < fields.size(); i++) {
            TextFieldItem field = fields.get(i);
            EditText input = inputs.get(i);
            String value = input.getText().toString();
            // Stops at the first failure and puts the focus there, so only one error shows at a
            // time.
            if (field.isRequired() && value.trim().isEmpty()) {
                input.setError(activity.getString(R.string.msg_error_missing_field));
                input.requestFocus();
                return false;
            }
            if (field.isPassword())
                password = value;
            if (field.isConfirmation() && !value.equals(password)) {
                input.setError(activity.getString(R.string.passwords_do_not_match));
                input.requestFocus();
                return false;
            }
        }
        // The copy runs only after every check has passed, so the items are never left
        // half-updated.
        for (int i = 0; i < fields.size(); i++)
            fields.get(i).setValue(inputs.get(i).getText().toString());
        return true;
    }

    ArrayList<TextFieldItem> getFields() {
        return fields;
    }
}

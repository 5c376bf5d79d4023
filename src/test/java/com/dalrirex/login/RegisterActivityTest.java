/*
 * Robolectric test that starts RegisterActivity with five text fields in the array_text_views
 * extra and types into the form it generates. It checks that submitting sends the fields to the
 * OnRegisterInsertedListener only when the repeated password matches. The listener sits on a
 * LoginView that is not part of the activity. It is set before the activity starts.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrirex.bupee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import items.FieldItem;
import listeners.OnRegisterInsertedListener;
import models.TextFieldItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegisterActivityTest {

    @Test
    public void sendsFieldsOnlyWhenThePasswordIsRepeated() {
        // A raw ArrayList, because the listener interface hands over raw lists.
        final ArrayList<ArrayList> received = new ArrayList<>();
        LoginView loginView = new LoginView(RuntimeEnvironment.getApplication(), null);
        loginView.setOnRegisterInsertedListener(new OnRegisterInsertedListener() {
            @Override
            public void onRegisterInserted(ArrayList fields) {
                received.add(fields);
            }

            @Override
            public void onDataChanged(ArrayList fields) {
            }

            @Override
            public void onLinkClicked(int index) {
            }
        });
        // The five fields of LoginActivity.buildFieldConfigs.
        ArrayList<TextFieldItem> fields = new ArrayList<>();
        fields.add(new TextFieldItem("Name", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false, false, true));
        fields.add(new TextFieldItem("Surname", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false, false, true));
        fields.add(new TextFieldItem("E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, false, true));
        fields.add(new TextFieldItem("Password", InputType.TYPE_TEXT_VARIATION_PASSWORD, true, true, false, true));
        fields.add(new TextFieldItem("Repeat password", InputType.TYPE_TEXT_VARIATION_PASSWORD, true, false, true, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("array_text_views", fields);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

        ViewGroup form = activity.findViewById(R.id.form_fields);
        String[] typed = {"Ana", "Lopez", "a@b.c", "secret", "other"};
        // form_fields children are used as EditTexts in the order of the extra, so child i is
        // field i.
        for (int i = 0; i < typed.length; i++)
            ((EditText) form.getChildAt(i)).setText(typed[i]);
        // The repeat field reads "other", not "secret", so submit sends nothing and the repeat
        // field gets an error.
        activity.findViewById(R.id.form_submit).performClick();
        assertEquals(0, received.size());
        assertNotNull(((EditText) form.getChildAt(4)).getError());

        ((EditText) form.getChildAt(4)).setText("secret");
        activity.findViewById(R.id.form_submit).performClick();
        // After the repeat is corrected, a single submit sends exactly one list.
        assertEquals(1, received.size());
        ArrayList sent = received.get(0);
        // Only the first four values are compared (i runs 0 to 3), so the repeat field's value is
        // not checked.
        for (int i = 0; i < typed.length - 1; i++)
            assertEquals(typed[i], ((FieldItem) sent.get(i)).getValue());
    }
}

/*
 * Robolectric test that inflates the my-account layout and fills AccountView with e-mail, name and
 * gender rows. It checks how each row is shown. It also checks that editing the name through its
 * dialog reaches the OnChangeDataListener. Rows go to setItems in list order, and the position the
 * listener receives is the row's index in that list.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import items.FieldItem;
import listeners.OnChangeDataListener;
import models.AccountField;
import models.OptionItem;
import models.SpinnerFieldItem;
import models.TextFieldItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountViewTest {

    @Test
    public void showsUserRowsAndSendsAnEditedName() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_my_account);
        AccountView accountView = activity.findViewById(R.id.accountView);

        // Built as MyAccountActivity builds them: the e-mail row can't be edited.
        FieldItem email = new TextFieldItem("Enter your email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true, false, false, false);
        email.setValue("a@b.c");
        FieldItem name = new TextFieldItem("Enter your name", InputType.TYPE_TEXT_FLAG_CAP_WORDS, true, false, false, true);
        name.setValue("Eva");
        ArrayList<OptionItem> genders = new ArrayList<>();
        genders.add(new OptionItem("FEMALE", "Woman", true));
        genders.add(new OptionItem("MALE", "Man", true));
        ArrayList<AccountField> rows = new ArrayList<>();
        rows.add(new AccountField("Email", email));
        rows.add(new AccountField("Name", name));
        // The spinner is given the option key "MALE" and shows that option's label "Man", which
        // the gender assertion below checks.
        rows.add(new AccountField("Gender", new SpinnerFieldItem(false, "Gender", "MALE", genders, true)));
        accountView.setItems(activity, rows);

        final ArrayList<String> changes = new ArrayList<>();
        // The listener is attached after setItems, so the view must look it up when a change
        // happens rather than when the rows are built.
        accountView.setOnChangeDataListener(new OnChangeDataListener() {
            @Override
            public void onChangeData(int position, String value) {
                changes.add(position + "=" + value);
            }
        });

        ViewGroup items = accountView.findViewById(R.id.items_container);
        assertEquals(3, items.getChildCount());
        View emailRow = items.getChildAt(0);
        assertEquals("a@b.c", ((TextView) emailRow.findViewById(R.id.item_value)).getText().toString());
        // The e-mail row, the one that can't be edited, keeps its R.id.text view GONE.
        assertEquals(View.GONE, emailRow.findViewById(R.id.text).getVisibility());
        assertEquals("Man", ((Spinner) items.getChildAt(2).findViewById(R.id.item_value)).getSelectedItem());

        // Clicking the name row at index 1 opens a dialog that getLatestDialog picks up; pressing
        // next reports the new text with that index, giving "1=Ana".
        items.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Ana");
        dialog.findViewById(R.id.next).performClick();
        // The list holds exactly one entry, so typing into the dialog reports nothing on its own;
        // only next does.
        assertEquals("[1=Ana]", changes.toString());
    }
}

/*
 * Builds a FieldForm from the intent's field list inside form_fields. The save button runs
 * collect, which writes the typed values back into those same items. The list is then handed to
 * AccountView's static dispatch and the screen closes.
 */
package com.dalrirex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

import java.util.ArrayList;

import models.TextFieldItem;

/**
 * Change-address screen opened by AccountView with the address fields in "array_text_views". The
 * edited fields go to AccountView.dispatchChangeAddress and the screen closes.
 */
public class ChangeAddressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fields_form);

        // Unchecked cast; the extra has to be an ArrayList of TextFieldItem, which FieldForm goes
        // through one by one.
        ArrayList<TextFieldItem> fields = (ArrayList<TextFieldItem>) getIntent().getSerializableExtra("array_text_views");
        final FieldForm form = new FieldForm(this, findViewById(R.id.form_fields), fields, R.layout.item_form_field);

        Button submit = findViewById(R.id.form_submit);
        submit.setText(R.string.save);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When collect fails, the screen stays open with the error shown on the field.
                if (!form.collect())
                    return;
                // getFields returns the same list that came in the intent, now holding the typed
                // values.
                AccountView.dispatchChangeAddress(form.getFields());
                finish();
            }
        });
    }
}

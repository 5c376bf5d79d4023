/*
 * The intent can supply the screen layout, the field list and the layout for each field. The
 * button runs FieldForm.collect and, if it passes, sends the same list, now filled in, to one of
 * LoginView's two static callbacks, chosen by the business flag.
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
 * Registration screen opened by LoginView with the fields in "array_text_views". The filled
 * fields go to LoginView.notifyRegisterInserted (the business form's to
 * notifyRegisterListInserted) and the screen closes.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no layout was given; the layout used has to hold form_fields and form_submit.
        int layoutId = getIntent().getIntExtra("layout_id_register", -1);
        setContentView(layoutId != -1 ? layoutId : R.layout.activity_fields_form);
        ScreenOptions.apply(this);

        final boolean business = getIntent().getBooleanExtra("from_register_business", false);
        ArrayList<TextFieldItem> fields = (ArrayList<TextFieldItem>) getIntent().getSerializableExtra("array_text_views");
        // A custom item layout has to have an EditText as its root, which FieldForm casts to.
        int itemLayoutId = getIntent().getIntExtra("layout_id_edit_text", R.layout.item_form_field);
        final FieldForm form = new FieldForm(this, findViewById(R.id.form_fields), fields, itemLayoutId);

        Button submit = findViewById(R.id.form_submit);
        submit.setText(R.string.create_account);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a check fails, the screen stays open with the error on the field.
                if (!form.collect())
                    return;
                if (business)
                    LoginView.notifyRegisterListInserted(form.getFields());
                else
                    LoginView.notifyRegisterInserted(form.getFields());
                finish();
            }
        });
    }
}

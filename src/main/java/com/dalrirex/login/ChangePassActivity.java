/*
 * The submit button checks the new password and its repeat, passes both passwords to AccountView
 * through a static call, and then closes the screen. If a check fails, the error is set on the
 * field concerned and the screen stays open.
 */
package com.dalrirex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

/**
 * Change-password screen opened by AccountView. The old and the new password go to
 * AccountView.dispatchChangePass once the new one is given twice alike; the screen then closes.
 */
public class ChangePassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        final EditText oldPass = findViewById(R.id.old_password_input);
        final EditText newPass = findViewById(R.id.new_password_input);
        final EditText repeatPass = findViewById(R.id.repeat_password_input);
        findViewById(R.id.change_pass_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = newPass.getText().toString();
                // Blank or whitespace-only input is refused. A password that isn't blank is sent
                // exactly as typed, spaces included.
                if (password.trim().isEmpty()) {
                    newPass.setError(getString(R.string.msg_error_missing_field));
                    return;
                }
                // An exact, case-sensitive comparison with the repeat field.
                if (!password.equals(repeatPass.getText().toString())) {
                    repeatPass.setError(getString(R.string.passwords_do_not_match));
                    return;
                }
                // The old password is sent as typed and is not checked on this screen, even when
                // empty.
                AccountView.dispatchChangePass(oldPass.getText().toString(), password);
                finish();
            }
        });
    }
}

/*
 * Both buttons pass what was typed to LoginView through static calls and then close this screen.
 * The intent can supply another layout and values to fill the fields with beforehand.
 */
package com.dalrirex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

/**
 * E-mail login screen opened by LoginView. It hands the typed e-mail and password to
 * LoginView.notifyLoginInserted, or the e-mail (null when empty) to LoginView.notifyForgotPassword,
 * and closes so the login screen shows the outcome.
 */
public class LoginEmailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no layout was given. A layout that is given has to contain every id looked up
        // below.
        int layoutId = getIntent().getIntExtra("layout_id_email", -1);
        setContentView(layoutId != -1 ? layoutId : R.layout.activity_login_email);
        // Runs after setContentView so the window and the action bar already exist.
        ScreenOptions.apply(this);

        final EditText emailInput = findViewById(R.id.email_input);
        final EditText passwordInput = findViewById(R.id.password_input);
        emailInput.setText(getIntent().getStringExtra("email_default"));
        passwordInput.setText(getIntent().getStringExtra("pass_default"));

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as typed, with no checks here, even when the fields are empty.
                LoginView.notifyLoginInserted(emailInput.getText().toString(), passwordInput.getText().toString());
                finish();
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                // Only exactly "" becomes null; whitespace is passed on as it is.
                LoginView.notifyForgotPassword(email.isEmpty() ? null : email);
                finish();
            }
        });
    }
}

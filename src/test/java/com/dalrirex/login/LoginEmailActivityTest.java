/*
 * Robolectric test that opens LoginEmailActivity with an e-mail extra, types a password and taps
 * login. It checks that a separately built LoginView's OnLoginInsertedListener receives both
 * values and that the activity finishes. That LoginView is never attached to the activity, so the
 * values reach it outside the view hierarchy. Its listener is set before the activity is started.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dalrirex.bupee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import listeners.OnLoginInsertedListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginEmailActivityTest {

    @Test
    public void handsTypedEmailAndPasswordToLoginView() {
        final String[] received = new String[2];
        LoginView loginView = new LoginView(RuntimeEnvironment.getApplication(), null);
        loginView.setOnLoginInsertedListener(new OnLoginInsertedListener() {
            @Override
            public void onLoginInserted(String email, String password) {
                received[0] = email;
                received[1] = password;
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginEmailActivity.class);
        intent.putExtra("email_default", "a@b.c");
        LoginEmailActivity activity = Robolectric.buildActivity(LoginEmailActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.password_input)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();

        assertArrayEquals(new String[]{"a@b.c", "secret"}, received);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests of the start-up path: the splash screen opens MainActivity and finishes.
 * MainActivity then forwards to the welcome screen or shows the dashboard, depending on the stored
 * profile. Each test uses a stub API server and starts with an empty access token, so any token
 * present was obtained during the test. runSplash is the shared entry: it builds the splash, waits
 * for its next intent and returns it for MainActivity. The last test calls checkResponse directly
 * to check token renewal.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.addStoredUser;
import static com.dalrirex.bupee.AppTestSupport.addWeightLoser;
import static com.dalrirex.bupee.AppTestSupport.profileOf;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalrirex.bupee.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import stubs.server.ApiServer;
import utils.AppConfig;

/**
 * The start: splash, then the main screen, which sends a user without a complete profile to the
 * welcome screen and shows the dashboard to a user whose complete profile is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        // AppConfig.accessToken is static, so it is reset here to stop a token from an earlier
        // test reaching this one.
        AppConfig.accessToken = "";
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void newUserGoesFromSplashThroughMainToWelcome() {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // No profile was stored, so main forwards to the welcome screen and finishes itself.
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedCompleteProfileReachesTheDashboardWithTheStoredWeights() {
        ApiServer.Account account = addWeightLoser(server);
        // The weights are a week apart, 80 first and 76.5 today. They are added before the splash
        // runs so the dashboard's refresh can fetch them.
        server.addWeight(account.id, 80, LocalDate.now().minusDays(7));
        server.addWeight(account.id, 76.5, LocalDate.now());
        store(profileOf(account));

        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have requested a token from the server, and that request appears in the
        // server's log.
        assertTrue(server.requests().contains("POST user/accesstoken"));

        // Granted beforehand, so the dashboard asks for nothing on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // No next activity is started: a complete profile keeps the user on the dashboard instead
        // of redirecting to welcome.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        // Current weight as refreshed from the server (latest weight), start and target weight.
        assertEquals("76.5", ((TextView) main.findViewById(R.id.textView7)).getText().toString());
        assertEquals("80.0", ((TextView) main.findViewById(R.id.textView17)).getText().toString());
        assertEquals("70.0", ((TextView) main.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCallRetried() {
        ApiServer.Account account = addStoredUser(server);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waiting for the next intent means the splash has finished its start work and holds a
        // token before it is expired.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        String oldToken = AppConfig.accessToken;
        // Every issued token now counts as expired, so renewal must issue a new one.
        server.expireTokens();

        boolean[] retried = new boolean[1];
        // checkResponse returns false for the expired code, and once the token is renewed the
        // retry callback is invoked with true.
        assertFalse(splash.checkResponse(BaseActivity.TOKEN_EXPIRED, true, splash.rootLayout, retry -> retried[0] = retry));
        waitFor(() -> retried[0]);

        // The renewed token differs from the old one and was also saved into the stored user, so
        // the two agree.
        assertNotEquals(oldToken, AppConfig.accessToken);
        assertEquals(AppConfig.accessToken, splash.loadUser().getAccessToken());
    }

    /** Starts the splash and waits until it opens the next screen; returns that intent. */
    private Intent runSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peek leaves the intent queued so the following get can take it; the splash must also be
        // finishing after the hand-off.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next;
    }
}

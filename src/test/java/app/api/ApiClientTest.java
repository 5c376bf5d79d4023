/*
 * Runs ApiClient against the ApiServer stub. setUp starts the server and builds the client. Each
 * test seeds an account, calls the client and waits until the callback fills answer, then checks
 * the status and either the profile fields or the server's device table. tearDown stops the
 * server, so the next test starts with a fresh one.
 */
package app.api;

import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import enums.ObjectiveWeightType;
import executor.BackgroundExecutor;
import executor.MainThreadExecutor;
import models.UserProfile;
import stubs.server.ApiServer;
import types.Gender;
import types.MeasureUnit;

/** ApiClient's user/me and user/unregisterdevice calls against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private ApiServer server;
    private ApiClient client;

    /** What the callback received: profile or result, status. */
    private Object[] answer;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        // Real executors, so the callback arrives asynchronously; that is why each test waits for
        // answer before asserting.
        client = new ApiClient(RuntimeEnvironment.getApplication(), new BackgroundExecutor(), new MainThreadExecutor());
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void loadUserFillsTheProfileFromTheServer() {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        account.name = "Ana";
        account.gender = "FEMALE";
        account.measureType = "LBS_INCHES";
        account.objectiveType = "LOSE_WEIGHT";
        account.objectiveWeight = 130;
        account.weight = 150;
        account.height = 65;
        server.addWeight(account.id, 145, LocalDate.of(2025, 3, 2));
        UserProfile profile = new UserProfile();

        // The client fills the caller's profile object; assertSame below checks that the same
        // object comes back.
        client.loadUser(profile, account.id, (user, code) -> answer = new Object[]{user, code});
        waitFor(() -> answer != null);

        // 1 is the status these successful calls report.
        assertEquals(1, answer[1]);
        assertSame(profile, answer[0]);
        assertEquals(account.id, profile.getId());
        assertEquals("Ana", profile.getName());
        assertEquals(Gender.FEMALE, profile.getGender());
        assertEquals(MeasureUnit.LBS_INCHES, profile.getMeasureUnit());
        assertEquals(ObjectiveWeightType.LOSE_WEIGHT, profile.getObjectiveType());
        assertEquals(130.0, profile.getObjectiveWeight(), 0.0);
        assertEquals(150.0, profile.getWeight(), 0.0);
        assertEquals(65.0, profile.getHeight(), 0.0);
        // The current weight and its date come from the added weight entry (145), not from
        // account.weight (150).
        assertEquals(145.0, profile.getCurrentWeight(), 0.0);
        assertEquals("2025-03-02", profile.getDateWeightUpdated());
    }

    @Test
    public void loadUserSkipsAGenderUnitOrGoalThatIsNoConstantName() {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        account.name = "Ana";
        account.gender = null;
        // "kg_cm" and "Lose weight" do not match the constant names exactly, and gender is null.
        // Each field stays null while the name is still set and the status is 1, so one unreadable
        // field does not fail the whole load.
        account.measureType = "kg_cm";
        account.objectiveType = "Lose weight";
        UserProfile profile = new UserProfile();

        client.loadUser(profile, account.id, (user, code) -> answer = new Object[]{user, code});
        waitFor(() -> answer != null);

        assertEquals(1, answer[1]);
        assertEquals("Ana", profile.getName());
        assertNull(profile.getGender());
        assertNull(profile.getMeasureUnit());
        assertNull(profile.getObjectiveType());
    }

    @Test
    public void unregisterDeviceRemovesTheDeviceOnTheServer() {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        // The device is keyed by its token, the same string passed to unregisterDevice.
        server.devices.put("fcm-token-1", new ApiServer.Device("fcm-token-1", account.id, "android"));

        client.unregisterDevice("fcm-token-1", (result, code) -> answer = new Object[]{result, code});
        waitFor(() -> answer != null);

        assertEquals(1, answer[1]);
        // Checks the server side as well as the callback: the token's entry is gone.
        assertFalse(server.devices.containsKey("fcm-token-1"));
    }
}

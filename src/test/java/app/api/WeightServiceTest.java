/*
 * Checks WeightService.addWeight against a running ApiServer. setUp creates an account losing
 * weight from 80 towards 70, records a weigh-in of 80 yesterday and puts the account's token in
 * the static AppConfig. Each test calls the addWeight helper, which pumps the main looper until
 * the callback fills answer. The cases are a normal post, a stopped server, and a plain HttpServer
 * that answers with colour and progress names the app's enums lack. tearDown stops the server and
 * blanks the token, so no test starts with another's state.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import callbacks.AddWeightCallback;
import enums.ObjectiveWeightType;
import enums.TextColor;
import executor.BackgroundExecutor;
import executor.MainThreadExecutor;
import stubs.server.ApiServer;
import utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeightServiceTest {

    private ApiServer server;
    private ApiServer.Account account;

    /** What the callback received: weight, last weight, colour, progress, status. */
    private Object[] answer;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = server.addUser("ana@example.com", "secret");
        account.objectiveType = "LOSE_WEIGHT";
        account.objectiveWeight = 70;
        account.weight = 80;
        // Yesterday's 80 is what the first test expects back as the last weight.
        server.addWeight(account.id, 80, LocalDate.now().minusDays(1));
        AppConfig.accessToken = server.token(account.id);
    }

    @After
    public void tearDown() {
        server.stop();
        // AppConfig.accessToken is static and would otherwise carry into later tests.
        AppConfig.accessToken = "";
    }

    @Test
    public void addWeightPostsTheWeightAndReportsTheServersAnswer() {
        addWeight(78.0);

        assertEquals(78.0, answer[0]);
        assertEquals(80.0, answer[1]);
        assertEquals(TextColor.GREEN, answer[2]);
        assertEquals(ObjectiveWeightType.LOSE_WEIGHT, answer[3]);
        assertEquals(1, answer[4]);
        // Also checks the server side: the posted 78 became the account's latest weight.
        assertEquals(78.0, server.user(account.id).lastWeight().weight, 0.0);
    }

    @Test
    public void addWeightReportsNoConnectionWhenTheServerIsGone() {
        // With the server stopped first, nothing is listening when the request goes out. The
        // callback still fires, with null data and status -999999.
        server.stop();

        addWeight(78.0);

        assertNull(answer[0]);
        assertEquals(-999999, answer[4]);
    }

    @Test
    public void addWeightKeepsTheDefaultsForAProgressOrColourItDoesNotKnow() throws Exception {
        // A server answering with names this app has no constant for.
        byte[] body = ("{\"Success\":1,\"Result\":{\"Weight\":78.0,\"LastWeight\":80.0,\"Color\":\"ORANGE\","
                + "\"Data\":{\"Progress\":\"LOSING\"}}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; the real port is read back below for
        // baseUrl.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same fixed body, so the path the service requests does not matter
        // here.
        other.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        // The static baseUrl sends this test's request to the server above instead of the one from
        // setUp.
        WeightService.baseUrl = "http://127.0.0.1:" + other.getAddress().getPort() + "/";
        try {
            addWeight(78.0);
        } finally {
            // stop(0) in finally shuts the server down at once, even when addWeight throws.
            other.stop(0);
        }

        assertEquals(78.0, answer[0]);
        assertEquals(80.0, answer[1]);
        // Neither ORANGE nor LOSING matches a constant, so the callback gets DEFAULT and
        // MAINTAIN_WEIGHT instead of failing.
        assertEquals(TextColor.DEFAULT, answer[2]);
        assertEquals(ObjectiveWeightType.MAINTAIN_WEIGHT, answer[3]);
        assertEquals(1, answer[4]);
    }

    private void addWeight(double weight) {
        // The background executor runs the request off the main thread and the main-thread
        // executor delivers the callback on the main looper, which is why the loop below has to
        // idle it.
        WeightService service = new WeightService(RuntimeEnvironment.getApplication(),
                new BackgroundExecutor(), new MainThreadExecutor());
        service.addWeight(weight, new AddWeightCallback() {
            @Override
            public void onWeightAdded(Double data, String dateWeightUpdated, boolean metGoal, int numDaysFromInit,
                                      double lastWeight, String lastDateWeightAdded, double variationWeight,
                                      TextColor color, ObjectiveWeightType progress, int status) {
                // Only the success path fills answer; onError leaves it null, so the wait then
                // runs to its end.
                answer = new Object[]{data, lastWeight, color, progress, status};
            }

            @Override
            public void onError() {
            }
        });
        // Waits at most 10 s. If answer is still null then, the tests' answer[0] throws
        // NullPointerException.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            // Runs whatever has been posted to the main looper; the yield gives the background
            // thread time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}

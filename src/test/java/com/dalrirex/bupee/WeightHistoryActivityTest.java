/*
 * Robolectric tests of WeightHistoryActivity against an ApiServer started fresh for each test.
 * They cover the calendar labels and their colours, the details shown when a day is tapped,
 * pull-to-refresh, the offline and empty states, the premium menu, back navigation and the
 * redirect when no profile exists. Each test seeds the server first, usually with signIn and
 * addWeight, and only then calls open(), so the activity's first load already sees the data.
 * waitFor polls until the background loads have been applied to the views.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.cell;
import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.refresh;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrirex.bupee.welcome.WelcomeActivity;
import com.dalrirex.calendarpickerview.CalendarCellView;
import com.dalrirex.calendarpickerview.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

import stubs.server.ApiServer;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class WeightHistoryActivityTest {

    private ApiServer server;
    private ApiServer.Account account;
    /**
     * Three days back, so the three weights end yesterday and today stays free for the weight that
     * pullToRefreshLabelsAWeightAddedMeanwhile adds.
     */
    private final LocalDate first = LocalDate.now().minusDays(3);

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** A user losing weight with 72.5, 71.8 and 72.1 on three days in a row. */
    private void threeWeights() {
        // The objective is set on the account before the activity opens. Against the goal of 65,
        // 72.5 to 71.8 is a loss of 0.7 (with the goal) and 71.8 to 72.1 a gain of 0.3 (against
        // it).
        account = signIn(server);
        account.objectiveType = "LOSE_WEIGHT";
        account.objectiveWeight = 65;
        server.addWeight(account.id, 72.5, first);
        server.addWeight(account.id, 71.8, first.plusDays(1));
        server.addWeight(account.id, 72.1, first.plusDays(2));
    }

    private WeightHistoryActivity open() {
        // setup runs create, start and resume and returns at once; the weight load may still be
        // pending, which is why every caller waits afterwards.
        ActivityController<WeightHistoryActivity> controller = Robolectric.buildActivity(WeightHistoryActivity.class).setup();
        return controller.get();
    }

    /**
     * The subtitle is the per-day label; it is empty for a day without a weight.
     */
    private static String subtitle(CalendarCellView cell) {
        return cell.getSubTitleTextView().getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void calendarLabelsEachWeighedDayInItsStatusColour() {
        threeWeights();
        WeightHistoryActivity activity = open();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_picker);
        // The tests take the calendar turning VISIBLE as the sign that the weight list has been
        // applied; when there are no records or no connection, it stays GONE.
        waitFor(() -> calendar.getVisibility() == View.VISIBLE);

        String label = activity.getString(R.string.registry_text);
        assertEquals(label, subtitle(cell(calendar, first)));
        assertEquals(label, subtitle(cell(calendar, first.plusDays(1))));
        assertEquals(label, subtitle(cell(calendar, first.plusDays(2))));
        assertEquals("", subtitle(cell(calendar, first.minusDays(1))));
        // The first day has no weight before it (status DEFAULT): its label is in the theme's neutral colour
        assertEquals(255, Color.alpha(cell(calendar, first).getSubTitleTextView().getCurrentTextColor()));
        // 71.8 goes the objective's way, 72.1 against it
        assertEquals(AppUtils.getThemeColor(activity, R.attr.colorSuccess),
                cell(calendar, first.plusDays(1)).getSubTitleTextView().getCurrentTextColor());
        assertEquals(AppUtils.getThemeColor(activity, R.attr.colorDanger),
                cell(calendar, first.plusDays(2)).getSubTitleTextView().getCurrentTextColor());
        // NATIVE graphics mode measures text for real, so getLayout is non-null and an ellipsis
        // count of 0 on the first line means the label fits uncut.
        assertEquals(0, cell(calendar, first.plusDays(2)).getSubTitleTextView().getLayout().getEllipsisCount(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDayWeighedUnderAGainOrAMaintainGoalIsLabelledWithThatGoalWhole() {
        account = signIn(server);
        // The objective is switched between the two addWeight calls, and the test expects each day
        // to be labelled with the goal in force when its weight was added.
        account.objectiveType = "GAIN_WEIGHT";
        server.addWeight(account.id, 60.5, first);
        account.objectiveType = "MAINTAIN_WEIGHT";
        server.addWeight(account.id, 60.2, first.plusDays(1));
        WeightHistoryActivity activity = open();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_picker);
        waitFor(() -> calendar.getVisibility() == View.VISIBLE);

        TextView gain = cell(calendar, first).getSubTitleTextView();
        TextView maintain = cell(calendar, first.plusDays(1)).getSubTitleTextView();
        assertEquals(activity.getString(R.string.registry_text_gain_weight), gain.getText().toString());
        assertEquals(activity.getString(R.string.registry_text_maintain_weight), maintain.getText().toString());
        assertEquals(0, gain.getLayout().getEllipsisCount(0));
        assertEquals(0, maintain.getLayout().getEllipsisCount(0));
    }

    @Test
    public void tappingADayShowsItsWeightAndTheDifferenceToTheWeightBefore() {
        threeWeights();
        WeightHistoryActivity activity = open();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_picker);
        waitFor(() -> calendar.getVisibility() == View.VISIBLE);

        // Tapping the 71.8 day shows its weight, the 0.7 difference to 72.5 without a sign, and
        // the lose-weight objective.
        cell(calendar, first.plusDays(1)).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_layout_calendar).getVisibility());
        assertEquals("71.8kg", ((TextView) activity.findViewById(R.id.text_nine)).getText().toString());
        assertEquals("0.7kg", ((TextView) activity.findViewById(R.id.text_three)).getText().toString());
        assertEquals(activity.getString(R.string.lose_weight), ((TextView) activity.findViewById(R.id.text_four)).getText().toString());

        // 72.1 against 71.8 gives 0.3, again shown without a sign even though it goes against the
        // goal.
        cell(calendar, first.plusDays(2)).performClick();

        assertEquals("72.1kg", ((TextView) activity.findViewById(R.id.text_nine)).getText().toString());
        assertEquals("0.3kg", ((TextView) activity.findViewById(R.id.text_three)).getText().toString());

        // The first day (status DEFAULT): its date and objective are in a visible colour
        cell(calendar, first).performClick();

        assertEquals(255, Color.alpha(((TextView) activity.findViewById(R.id.text_one)).getCurrentTextColor()));
        assertEquals(255, Color.alpha(((TextView) activity.findViewById(R.id.text_four)).getCurrentTextColor()));
    }

    @Test
    public void pullToRefreshLabelsAWeightAddedMeanwhile() {
        threeWeights();
        WeightHistoryActivity activity = open();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_picker);
        waitFor(() -> calendar.getVisibility() == View.VISIBLE);
        // This weight, dated today, is added after the first load, so only a refresh can bring it
        // in.
        server.addWeight(account.id, 71.5, LocalDate.now());

        pull(activity);
        // Today's subtitle turning non-empty marks that the refreshed list has arrived.
        waitFor(() -> !subtitle(cell(calendar, LocalDate.now())).isEmpty());

        assertEquals(activity.getString(R.string.registry_text), subtitle(cell(calendar, LocalDate.now())));
    }

    @Test
    public void refreshWithoutConnectionShowsTheMessageAndStopsTheSpinner() {
        threeWeights();
        WeightHistoryActivity activity = open();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_picker);
        waitFor(() -> calendar.getVisibility() == View.VISIBLE);
        // The server stops after the first load, so only the refresh request fails.
        server.stop();

        SwipeRefreshLayout swipe = pull(activity);
        String message = activity.getString(R.string.no_connection_subtitle_noinet);
        waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);

        assertNotNull(findText(activity.getWindow().getDecorView(), message));
        assertFalse(swipe.isRefreshing());
        // The message shows in place of the calendar, not over its day numbers
        assertEquals(View.GONE, calendar.getVisibility());
    }

    @Test
    public void aUserWithoutWeightsSeesTheNoRecordsMessage() {
        signIn(server);
        WeightHistoryActivity activity = open();
        String message = activity.getString(R.string.no_register_exists_calendar);

        waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);

        assertNotNull(findText(activity.getWindow().getDecorView(), message));
        assertEquals(View.GONE, activity.findViewById(R.id.calendar_picker).getVisibility());
    }

    @Test
    public void withoutNetworkTheSnackbarOffersTheConnections() {
        signIn(server);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report no connection, and the
        // assertion below checks that the weight list was then never requested from the server.
        shadowOf(manager).setActiveNetworkInfo(null);

        WeightHistoryActivity activity = open();
        AppTestSupport.idle();

        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.no_connection_subtitle_noinet)));
        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.show_connections)));
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("weights/list/all")));
    }

    @Test
    public void premiumItemShowsTheHideAdsDialog() {
        signIn(server);
        WeightHistoryActivity activity = open();

        shadowOf(activity).clickMenuItem(R.id.action_premium);
        AppTestSupport.idle();

        // The premium dialog is found by this fragment tag, so changing the tag in the app breaks
        // this check.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("View_Dialog_Premium_Hide_ads"));
    }

    @Test
    public void backGoesToTheDashboardTab() {
        signIn(server);
        WeightHistoryActivity activity = open();

        // Back must both start MainActivity and finish this activity; both are checked on the
        // shadow.
        activity.onBackPressed();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUserWithoutProfileGoesToTheWelcomeScreen() {
        // No signIn here, so no profile is stored and the activity leaves for the welcome screen
        // right after setup.
        WeightHistoryActivity activity = open();

        assertEquals(WelcomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** What a pull on the list does: the spinner shows and the refresh listener runs. */
    private static SwipeRefreshLayout pull(WeightHistoryActivity activity) {
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // refresh must run it separately to mimic a user's pull.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshCalendar);
        swipe.setRefreshing(true);
        refresh(swipe);
        return swipe;
    }
}

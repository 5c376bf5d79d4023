/*
 * Checks what MainActivity's cards display for a weight-losing account seeded on a local
 * ApiServer, with hide_ads and no_show_rate_us_dialog set so nothing covers them. Each test seeds
 * weights or measures on the server, then open stores a matching profile and builds the activity.
 * Cards that fill from server answers are awaited with waitFor before their text is read. Values
 * are read from views by id, from the DashboardBinding read by reflection, and from ArcChart by
 * drawing it onto a Canvas that records text. The worked numbers in the comments tie each asserted
 * string to the seeded data.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.addWeightLoser;
import static com.dalrirex.bupee.AppTestSupport.field;
import static com.dalrirex.bupee.AppTestSupport.findShownText;
import static com.dalrirex.bupee.AppTestSupport.profileOf;
import static com.dalrirex.bupee.AppTestSupport.refresh;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.DashboardBinding;
import com.dalrirex.bupee.charts.ArcChart;
import com.dalrirex.bupee.charts.GaugeChart;
import com.dalrirex.calendarpickerview.CalendarCellView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enums.ObjectiveWeightType;
import models.UserProfile;
import stubs.server.ApiServer;
import utils.AppConfig;
import utils.AppUtils;
import utils.PreferencesHelper;

/**
 * The dashboard's data cards, filled from the stand-in server: a user losing weight from 80 to 70 kg
 * (170 cm) weighed 80, 79, 79.5 and 78 kg on four days, with some body measures.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Fixed when the class loads, so every seeded date and every expected calendar cell use the
     * same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private ApiServer server;
    private ApiServer.Account account;
    private MainActivity main;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = addWeightLoser(server);
        AppConfig.accessToken = server.token(account.id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // No ads and no rate-us prompt over the cards.
        PreferencesHelper preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());
        preferences.putBoolean("hide_ads", true);
        preferences.putBoolean("no_show_rate_us_dialog", true);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /**
     * The first and last weights are ten days apart, which the per-day figures divide by, and the
     * rise to 79.5 three days ago gives the calendar one bad day.
     */
    private void addWeights() {
        server.addWeight(account.id, 80, TODAY.minusDays(10));
        server.addWeight(account.id, 79, TODAY.minusDays(7));
        server.addWeight(account.id, 79.5, TODAY.minusDays(3));
        server.addWeight(account.id, 78, TODAY);
    }

    /** Stores the profile as the app holds it (current weight as last known) and opens the dashboard. */
    private void open(ObjectiveWeightType objective, double currentWeight) {
        UserProfile profile = profileOf(account);
        profile.setAccessToken(AppConfig.accessToken);
        // Objective and current weight are set here rather than taken from the account, so a test
        // can open with a stale current weight, as the refresh test does.
        profile.setObjectiveType(objective);
        profile.setCurrentWeight(currentWeight);
        store(profile);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The dashboard's binding (its field names are not the layout's ids). */
    private DashboardBinding binding() {
        // field reads MainActivity's private binding by reflection.
        return (DashboardBinding) field(main, MainActivity.class, "binding");
    }

    private int color(int attr) {
        return AppUtils.getColor(main, attr);
    }

    /** The day cell of the calendar's month grid that shows the given day (current month part). */
    private CalendarCellView cell(LocalDate date) {
        return AppTestSupport.cell(main.findViewById(R.id.calendar_picker), date);
    }

    private String subTitle(LocalDate date) {
        return cell(date).getSubTitleTextView().getText().toString();
    }

    private int subTitleColor(LocalDate date) {
        return cell(date).getSubTitleTextView().getCurrentTextColor();
    }

    private TextView dialogMessage(String tag) {
        // Idles first so a dialog shown from a click has been committed before it is looked up.
        AppTestSupport.idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getView().findViewById(R.id.message);
    }

    @Test
    public void headerShowsObjectiveAndWeights() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);

        // The start weight 80.0 is the first seeded weight and the target 70.0 comes from the
        // account.
        assertEquals("Lose weight", text(R.id.textView21));
        assertEquals("78.0", text(R.id.textView7));
        assertEquals("80.0", text(R.id.textView17));
        assertEquals("70.0", text(R.id.textView2));
        assertEquals("kg", text(R.id.textView6));
        assertEquals("kg", text(R.id.textView16));
        assertEquals("kg", text(R.id.textView1));
        // Four characters: the medium value style.
        assertEquals(30 * main.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) main.findViewById(R.id.textView7)).getTextSize(), 0.01);
    }

    @Test
    public void captionsNameEachValueAndEachTappableRow() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);
        // Waits for the statistics and recommendation values so the captions in those cards are on
        // screen too.
        waitFor(() -> !text(R.id.textView26).isEmpty() && !text(R.id.title_text).isEmpty());

        // The layout's fixed captions: the header's three weights, the too-fast row, the hide-ads link, the share rows.
        for (int id : new int[]{R.id.textView23, R.id.textView24, R.id.textView25, R.id.textView3, R.id.textView20,
                R.id.textView8, R.id.textView18, R.id.textView22}) {
            // isShown needs the view and all its ancestors to be visible, so a caption inside a
            // hidden card fails; the entry name identifies which one.
            assertTrue(main.getResources().getResourceEntryName(id), main.findViewById(id).isShown() && !text(id).isEmpty());
        }
        // A caption by each other value.
        for (int caption : new int[]{R.string.dashboard_healthy_range, R.string.dashboard_recommended_change,
                R.string.dashboard_estimated_date, R.string.dashboard_change_since_start, R.string.dashboard_left_to_target,
                R.string.dashboard_change_per_day, R.string.dashboard_change_per_week, R.string.dashboard_change_per_month,
                R.string.shoulder, R.string.chest, R.string.biceps_right, R.string.waist, R.string.hip, R.string.thigh_right}) {
            // The caption text itself is the failure message, naming the one not found.
            assertNotNull(main.getString(caption), findShownText(main, main.getString(caption)));
        }
    }

    @Test
    public void bmiGaugeAndIdealRange() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);

        // 78 kg at 1.70 m: BMI 26.99, between the 25 and 30 marks (gauge 22 and 28).
        ArcChart gauge = main.findViewById(R.id.arc_chart);
        assertEquals(7, gauge.getRanges().size());
        // Between marks the gauge is linear, 6 gauge units per 5 BMI: 78 / 2.89 = 26.99, 1.99
        // above 25, times 6/5 is 2.39, so 24.39 on the gauge.
        assertEquals(22 + (78 / (1.7 * 1.7) - 25) * 6 / 5, (Double) field(gauge, GaugeChart.class, "value"), 0.001);
        // The number under the needle is the BMI itself.
        List<String> drawn = new ArrayList<>();
        // Laid out at 600 by 400 so the draw has a size; the Canvas subclass records each text
        // instead of painting it.
        gauge.layout(0, 0, 600, 400);
        gauge.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The BMI 26.99 is drawn rounded to 27.
        assertTrue(drawn.toString(), drawn.contains("27"));
        // BMI 18.5 to 25 at 1.70 m.
        assertEquals("53.5 - 72.2 kg", text(R.id.textView19));
        assertEquals(View.VISIBLE, binding().linearLayout3.getVisibility());
    }

    @Test
    public void bmiMarksSitOnTheArcAtTheEndsOfTheirRanges() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);

        ArcChart gauge = main.findViewById(R.id.arc_chart);
        Map<String, float[]> drawn = new HashMap<>();
        gauge.layout(0, 0, 600, 400);
        gauge.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.put(text, new float[]{x, y, paint.getTextSize()});
            }
        });
        // arcRect is read by reflection for the arc's centre and width.
        RectF arc = (RectF) field(gauge, GaugeChart.class, "arcRect");
        // BMI 18.5, 25, 30 and 35 end ranges at gauge 16, 22, 28 and 34: 198, 246, 294 and 342 degrees on the arc.
        String[] marks = {"18.5", "25", "30", "35"};
        // Each 6 gauge units between marks spans 48 degrees, so the expected angles step by 48.
        double[] angles = {198, 246, 294, 342};
        for (int i = 0; i < marks.length; i++) {
            float[] mark = drawn.get(marks[i]);
            double dx = mark[0] - arc.centerX();
            double dy = mark[1] - arc.centerY();
            // atan2 on screen coordinates, where y grows downwards, gives the angle clockwise from
            // the positive x axis; adding 360 and taking the remainder maps it into 0 to 360.
            assertEquals(marks[i], angles[i], (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360, 0.01);
            // Outside the 40 px band, so clear of the range names inside it, and within the view.
            double distance = Math.hypot(dx, dy);
            // Half the arc width is the radius, and 20 px more is half the 40 px band.
            assertTrue(marks[i], distance > arc.width() / 2 + 20);
            // The distance plus the text size may not exceed the centre's height, so the label
            // stays inside the view.
            assertTrue(marks[i], distance + mark[2] <= arc.centerY());
        }
    }

    @Test
    public void statisticsBoxShowsTheServersFigures() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);
        waitFor(() -> !text(R.id.textView26).isEmpty());

        // Start 80, now 78, target 70: 2 of the 10 kg done.
        assertEquals("-2.0kg", text(R.id.textView26));
        // Progress is the percent of the 10 kg to lose: 2 kg done gives 20, 8 kg left gives 80.
        assertEquals(20, ((ProgressBar) main.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("-8.0kg", text(R.id.textView27));
        assertEquals(80, ((ProgressBar) main.findViewById(R.id.progressBar2)).getProgress());
        // -2 kg over the 10 days from the first weight to the last.
        assertEquals("-0.2 kg", text(R.id.textView5));
        // -0.2 kg a day is -1.4 kg over 7 days and -6.0 kg over 30.
        assertEquals("-1.4 kg", text(R.id.textView28));
        assertEquals("-6.0 kg", text(R.id.textView15));
        assertEquals(main.getString(R.string.icon_arrow_down), text(R.id.material_icons4));
        // 1.4 kg a week is more than 1 % of 78 kg: too fast, red, with the explanation.
        assertEquals(color(R.attr.colorValueRed), ((TextView) main.findViewById(R.id.textView28)).getCurrentTextColor());
        assertEquals(View.VISIBLE, binding().linearLayout9.getVisibility());
        assertEquals(View.VISIBLE, binding().linearLayout4.getVisibility());
        binding().linearLayout4.performClick();
        // The recommended maximum is 1 % of 78 kg, 0.78, shown as 0.8.
        assertEquals("The recommended maximum change is 0.8 kg per week.",
                dialogMessage("Variation_not_recommended").getText().toString());
    }

    @Test
    public void recommendationCardShowsChangeAndDate() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);
        waitFor(() -> !text(R.id.title_text).isEmpty());

        // Losing 0.75 % of 78 kg a week, shown as a loss; 8 kg to go at that pace takes 96 days.
        assertEquals("-0.6kg", text(R.id.title_text));
        assertEquals(AppUtils.formatDate(TODAY.plusDays(96).toString(), main), text(R.id.textView4));
        assertEquals(View.VISIBLE, binding().linearLayout8.getVisibility());
        assertEquals(View.VISIBLE, binding().imageView1.getVisibility());
    }

    @Test
    public void calendarLabelsEachWeighedDay() {
        addWeights();
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);
        waitFor(() -> !subTitle(TODAY).isEmpty());

        // First weight: no change; then down (good), up (bad), down (good).
        assertEquals("Keep", subTitle(TODAY.minusDays(10)));
        assertEquals(color(R.attr.colorCalendarDefault), subTitleColor(TODAY.minusDays(10)));
        assertEquals("Lose", subTitle(TODAY.minusDays(7)));
        assertEquals(color(R.attr.colorValueGreen), subTitleColor(TODAY.minusDays(7)));
        assertEquals("Gain", subTitle(TODAY.minusDays(3)));
        assertEquals(color(R.attr.colorValueRed), subTitleColor(TODAY.minusDays(3)));
        assertEquals("Lose", subTitle(TODAY));
        // A day without a weight has an empty subtitle.
        assertEquals("", subTitle(TODAY.minusDays(1)));
    }

    @Test
    public void calendarLabelsADayThatReachedTheGoal() {
        // 69.8 kg is under the 70 kg target, so today is labelled as the goal rather than as a
        // loss.
        server.addWeight(account.id, 71, TODAY.minusDays(2));
        server.addWeight(account.id, 69.8, TODAY);
        open(ObjectiveWeightType.LOSE_WEIGHT, 69.8);
        waitFor(() -> !subTitle(TODAY).isEmpty());

        assertEquals("Keep", subTitle(TODAY.minusDays(2)));
        assertEquals("Goal!", subTitle(TODAY));
    }

    @Test
    public void measuresSummaryShowsTheLatestValues() {
        addWeights();
        // Only the older set has shoulders, so 110 comes from it, while the waist shows the newer
        // 82: each measure takes its latest value.
        server.addMeasures(account.id, Map.of("Shoulders", 110.0, "Waist", 84.0), TODAY.minusDays(5));
        server.addMeasures(account.id, Map.of("Chest", 95.0, "BicepsRight", 31.5, "Waist", 82.0,
                "Hip", 101.0, "ThighRight", 58.0, "ThighLeft", 57.0), TODAY);
        open(ObjectiveWeightType.LOSE_WEIGHT, 78);
        waitFor(() -> !text(R.id.textView9).isEmpty());

        assertEquals("110.0 cm", text(R.id.textView9));
        assertEquals("95.0 cm", text(R.id.textView10));
        assertEquals("31.5 cm", text(R.id.textView11));
        assertEquals("82.0 cm", text(R.id.textView12));
        assertEquals("101.0 cm", text(R.id.textView13));
        // textView14 shows the right thigh, 58, not the left 57.
        assertEquals("58.0 cm", text(R.id.textView14));
    }

    @Test
    public void pullToRefreshReloadsProfileAndCards() {
        addWeights();
        // The app still holds the start weight as current.
        open(ObjectiveWeightType.LOSE_WEIGHT, 80);
        waitFor(() -> !subTitle(TODAY).isEmpty() && !text(R.id.textView26).isEmpty());
        assertEquals("80.0", text(R.id.textView7));
        // Even with 80 stored as current, the too-fast row shows: the statistics come from the
        // server's weights, 2 kg down in 10 days, 1.4 kg a week.
        assertEquals(View.VISIBLE, binding().linearLayout4.getVisibility());
        // Weighed again today: 79.5 kg, 0.5 kg below the first weight 10 days ago.
        server.addWeight(account.id, 79.5, TODAY);

        // refresh triggers the swipe layout's refresh; the wait holds until the header, calendar
        // and statistics all show the new answers.
        refresh(main.findViewById(R.id.swipe_refresh));
        waitFor(() -> subTitle(TODAY).equals("Gain") && text(R.id.textView7).equals("79.5")
                && text(R.id.textView26).equals("-0.5kg"));

        assertEquals("79.5", text(R.id.textView7));
        assertEquals("Gain", subTitle(TODAY));
        assertEquals("-0.5kg", text(R.id.textView26));
        // -0.35 kg a week is within 1 % of 79.5 kg: green, no warning any more.
        assertEquals("-0.3 kg", text(R.id.textView28));
        assertEquals(color(R.attr.colorValueGreen), ((TextView) main.findViewById(R.id.textView28)).getCurrentTextColor());
        assertEquals(View.GONE, binding().linearLayout4.getVisibility());
    }

    @Test
    public void userWithoutWeightsSeesTheEmptyStates() {
        // The wait includes the measures text so the empty answers have all arrived before the
        // hidden states are checked.
        open(ObjectiveWeightType.LOSE_WEIGHT, 80);
        waitFor(() -> binding().linearLayout9.getVisibility() == View.GONE && binding().linearLayout8.getVisibility() == View.GONE
                && !text(R.id.textView9).isEmpty());

        assertEquals(View.GONE, binding().linearLayout4.getVisibility());
        assertEquals("0.0 cm", text(R.id.textView9));
        assertEquals("0.0 cm", text(R.id.textView14));
        assertEquals("", subTitle(TODAY));
        assertEquals("80.0", text(R.id.textView7));
    }

    @Test
    public void maintainingWeightHidesStatisticsAndRecommendation() {
        // The server account switches too, so server and stored profile agree on maintaining.
        account.objectiveType = "MAINTAIN_WEIGHT";
        addWeights();
        open(ObjectiveWeightType.MAINTAIN_WEIGHT, 78);
        waitFor(() -> !subTitle(TODAY).isEmpty());

        assertEquals("Maintain weight", text(R.id.textView21));
        assertEquals(View.GONE, binding().linearLayout9.getVisibility());
        assertEquals(View.GONE, binding().linearLayout8.getVisibility());
        // For this objective neither statistics nor a recommendation is requested from the server.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("statistics") || r.contains("recommended")));
    }
}

/*
 * Robolectric tests of the detail screen for one body part, run against a stub API server with a
 * signed-in account. The part arrives in the object_aditional extra. From it the screen fills a
 * paged list and a line chart, and it closes when no part is given. The chart's inputs are read
 * from its private fields by name through field.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.field;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.views.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;

import enums.BodyPart;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShowMeasurementActivityTest {

    private ApiServer server;
    private ApiServer.Account account;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = signIn(server);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    /** What the chart was given (it has no getters). */
    private static Object chart(LineChartView chart, String name) {
        return field(chart, LineChartView.class, name);
    }

    private static String month(LocalDate day) {
        // Formats the date as its abbreviated month in the default locale and time zone, matching
        // the label the chart is expected to use in any locale.
        return new SimpleDateFormat("MMM").format(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    @Test
    public void chartsTheMonthlyAveragesAndLoadsTheNextPageOfTheList() {
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        server.addMeasures(account.id, Map.of("Waist", 80.0, "Hip", 95.0), lastMonth);
        server.addMeasures(account.id, Map.of("Waist", 78.0), LocalDate.now());
        // A page size of 1 with two waist measures forces a second page. The list reaches two
        // items only after a further request.
        server.measurePageSize = 1;

        ShowMeasurementActivity activity = Robolectric.buildActivity(ShowMeasurementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowMeasurementActivity.class)
                        .putExtra("object_aditional", BodyPart.Waist)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LineChartView lineChart = activity.findViewById(R.id.line_chart);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        assertEquals(activity.getString(R.string.waist), activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The request log shows that the second item came from a later paged request for Waist,
        // not from the first response.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("measurements/list/Waist/2/2")));
        // The chart is filled asynchronously, so the test polls until its legend is non-empty
        // before comparing.
        waitFor(() -> !((List<?>) chart(lineChart, "arrayLegend")).isEmpty());
        assertEquals(List.of(month(lastMonth), month(LocalDate.now())), chart(lineChart, "arrayLegend"));
        // Each month holds a single waist value, so its average equals it: 80.0 last month and
        // 78.0 now. Hip's 95.0 must not appear.
        assertEquals(Map.of(month(lastMonth), 80.0, month(LocalDate.now()), 78.0), chart(lineChart, "data"));
        assertFalse((Boolean) chart(lineChart, "loading"));
    }

    @Test
    public void withoutABodyPartTheScreenCloses() {
        // Built without the extra, the activity has no body part and finishes during setup.
        ShowMeasurementActivity activity = Robolectric.buildActivity(ShowMeasurementActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }
}

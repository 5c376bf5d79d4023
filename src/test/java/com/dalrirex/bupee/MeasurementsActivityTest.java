/*
 * Robolectric tests of the measurements grid. They run against a stub API server that is started
 * and pointed at the app before each test, with an account signed in, and stopped afterwards. Each
 * test seeds measures on the server for that account, then opens the activity through
 * openWithTiles, which blocks until the grid has the expected number of tiles. It then checks the
 * tile values, the column count, the empty message or the intents the screen starts. Measures are
 * seeded before the activity is built so the first load already contains them.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

import enums.BodyPart;
import stubs.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsActivityTest {

    /**
     * Both fields are created fresh in setUp; every addMeasures call uses the signed-in account's
     * id.
     */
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

    /**
     * Runs the activity through its setup lifecycle, then polls until the grid has an adapter
     * reporting exactly the given count. The null check is needed because the adapter may still be
     * unset right after setup, and even a wait for 0 tiles requires the adapter to exist.
     */
    private MeasurementsActivity openWithTiles(int tiles) {
        MeasurementsActivity activity = Robolectric.buildActivity(MeasurementsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == tiles);
        return activity;
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void gridShowsTheLatestValueOfEachPartInColumnsThatFitTheScreen() {
        // Waist has a month-old 80.0 and today's 78.0, while Hip has only the older 95.0. That
        // gives two tiles, and the waist tile must show 78.0 rather than 80.0, so the latest value
        // per part wins.
        server.addMeasures(account.id, Map.of("Waist", 80.0, "Hip", 95.0), LocalDate.now().minusMonths(1));
        server.addMeasures(account.id, Map.of("Waist", 78.0), LocalDate.now());

        MeasurementsActivity activity = openWithTiles(2);

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The w600dp qualifier makes the screen 600dp wide, and at that width the grid is expected
        // to use four columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "78.0 cm"));
        assertNotNull(findText(root, "95.0 cm"));
    }

    @Test
    public void tappingATileOpensThatPartsDetail() {
        server.addMeasures(account.id, Map.of("Waist", 80.0), LocalDate.now());
        MeasurementsActivity activity = openWithTiles(1);

        // The tile is found by its value text, and the click goes to the text's parent, which is
        // the view expected to carry the click listener.
        View tile = findText(activity.getWindow().getDecorView(), "80.0 cm");
        ((View) tile.getParent()).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMeasurementActivity.class.getName(), started.getComponent().getClassName());
        // The tapped part travels as a serializable enum in the extra named object_aditional.
        assertEquals(BodyPart.Waist, started.getSerializableExtra("object_aditional"));
    }

    @Test
    public void withoutMeasuresTheNoResultsMessageShows() {
        // Waiting for 0 tiles still requires an attached adapter, so the load has finished before
        // the empty message is looked for.
        MeasurementsActivity activity = openWithTiles(0);

        assertNotNull(findText(activity.getWindow().getDecorView(), activity.getString(R.string.text_no_results)));
    }

    @Test
    public void theAddButtonPassesTheListAndASavedAddReloadsTheGrid() {
        server.addMeasures(account.id, Map.of("Waist", 80.0), LocalDate.now().minusDays(1));
        MeasurementsActivity activity = openWithTiles(1);

        // The fab starts the add screen for a result and hands over the current measures; with one
        // measure seeded, the list has one element.
        activity.findViewById(R.id.extended_fab).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddMeasurementsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) add.getSerializableExtra("object_aditional")).size());

        // New measures reach the server before the OK result is delivered, so the reload triggered
        // by the result must fetch them. Hip adds a second tile and Waist now shows today's 78.0.
        server.addMeasures(account.id, Map.of("Waist", 78.0, "Hip", 95.0), LocalDate.now());
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        assertNotNull(findText(activity.getWindow().getDecorView(), "78.0 cm"));
    }
}

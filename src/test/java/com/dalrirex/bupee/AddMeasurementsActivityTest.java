/*
 * Drives AddMeasurementsActivity the way a user would, against the ApiServer with a signed-in
 * account in kg / cm. tap finds a body part's line on the drawn figure and sends touch events
 * there. enter taps a part and types into the AlertDialog that opens. The saving tests click the
 * save menu item and wait on the main looper for the server. Cases cover the dialog's text and
 * hint, empty input, deleting a value, leaving with unsaved values, a lost connection, a part that
 * needs premium, and a counter kept in preferences under COUNTER.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.events;
import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.idle;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrirex.bupee.views.AddMeasurementsView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import enums.BodyPart;
import models.MeasureItem;
import stubs.server.ApiServer;
import types.MeasureUnit;
import utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class AddMeasurementsActivityTest {

    /**
     * The preferences key the activity's counter is read from and stored under.
     */
    private static final String COUNTER = "FJADHFAKLSDJFKJADSHFJKA";

    private ApiServer server;
    private ApiServer.Account account;
    private PreferencesHelper preferences;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = signIn(server);
        preferences = new PreferencesHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        stop(server);
    }

    private AddMeasurementsActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the figure is
        // on screen before a tap.
        return Robolectric.buildActivity(AddMeasurementsActivity.class, intent).setup().get();
    }

    private AddMeasurementsActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), AddMeasurementsActivity.class));
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog; the cast throws if it is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Height of each tapped part's line on the figure, in % of the body drawing (AddMeasurementsView). */
    private static final Map<BodyPart, Float> LINE = Map.of(BodyPart.Neck, 13.5f, BodyPart.Waist, 38.6f, BodyPart.Hip, 45.6f);

    /** Draws the screen as it shows and taps the middle of the part's line on the figure, as a user does. */
    private static void tap(Activity activity, BodyPart part) {
        View root = activity.getWindow().getDecorView();
        // Draws the whole screen once into an off-screen bitmap, so the figure has been drawn at
        // its current size before the touch.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        AddMeasurementsView figure = figure(activity);
        int[] at = new int[2];
        figure.getLocationInWindow(at);
        float x = at[0] + figure.getWidth() / 2f;
        // y lies (line + 5)% of 90% of the figure's height below its top. For Waist on a 1000 px
        // figure that is 1000 × 0.9 × 43.6 / 100 = 392.4 px.
        float y = at[1] + figure.getHeight() * 0.9f * (LINE.get(part) + 5) / 100;
        // DOWN then UP at the same point makes one tap. Both go through the activity, so the view
        // tree routes them as a real touch.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the part on the figure and types the value into its dialog. */
    private static void enter(AddMeasurementsActivity activity, BodyPart part, String typed) {
        tap(activity, part);
        AlertDialog dialog = dialog();
        ((TextInputEditText) dialog.findViewById(R.id.edit)).setText(typed);
        // The positive button confirms the value; the activity decides whether the dialog closes,
        // and empty input keeps it open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AddMeasurementsView figure(Activity activity) {
        return activity.findViewById(R.id.add_measurements_view);
    }

    @Test
    public void withNoAdTheFigureShowsAndATapOnAFreePartOpensItsDialog() {
        AddMeasurementsActivity activity = open();

        tap(activity, BodyPart.Waist);

        // With the figure in use, first_layout is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.first_layout).getVisibility());
        assertTrue(figure(activity).isShown());
        assertTrue(dialog().isShowing());
        String message = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // startsWith, because the message can go on after the part name; the previous-value test
        // shows what follows.
        assertTrue(message, message.startsWith(activity.getString(R.string.m_measureToAdd, activity.getString(R.string.waist))));
    }

    @Test
    public void saveSendsAllMeasuresInOneRequestAndReturnsOk() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, "80");
        enter(activity, BodyPart.Hip, "95");

        // clickMenuItem runs the options item handler as a press on the save action.
        shadowOf(activity).clickMenuItem(R.id.menu_saveMeasurements);
        // The request runs off the main thread; waitFor pumps the looper until the activity
        // finishes.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, server.user(account.id).measures.size());
        // Both parts arrive in one measure entry, keyed by part name.
        assertEquals(Map.of("Waist", 80.0, "Hip", 95.0), server.user(account.id).measures.get(0).values);
        // The analytics event may arrive after the activity finishes, so it gets its own wait.
        waitFor(() -> events(server, "NEW_MEASUREMENT_ADDED") > 0);
        assertTrue(events(server, "NEW_MEASUREMENT_ADDED") > 0);
    }

    @Test
    public void theDialogShowsValueHintAndPreviousValueAndDeleteClearsThePart() {
        // An earlier waist value, passed in through the object_aditional extra.
        MeasureItem previous = new MeasureItem();
        previous.setBodyPart(BodyPart.Waist);
        previous.setValue(80.0);
        previous.setMeasureUnits(MeasureUnit.KG_CM);
        ArrayList<MeasureItem> list = new ArrayList<>();
        list.add(previous);
        AddMeasurementsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddMeasurementsActivity.class)
                .putExtra("object_aditional", list));
        // Enters 78 and then reopens the dialog, which should prefill 78.0 and quote the earlier
        // 80.0.
        enter(activity, BodyPart.Waist, "78");

        tap(activity, BodyPart.Waist);
        AlertDialog dialog = dialog();

        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.m_measureToAdd, activity.getString(R.string.waist))));
        assertTrue(message, message.endsWith("(80.0 cm)"));
        assertEquals("78.0", ((TextInputEditText) dialog.findViewById(R.id.edit)).getText().toString());
        // The hint shows the expected format in cm, following the KG_CM unit stored by signIn.
        assertEquals("XXX.X cm", ((TextInputLayout) dialog.findViewById(R.id.editLayout)).getHint().toString());

        // The neutral button removes the part's value, so the figure is left with no measures.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        assertTrue(figure(activity).hasNoMeasures());
    }

    @Test
    public void anEmptyValueMarksTheFieldAndKeepsTheDialogOpen() {
        AddMeasurementsActivity activity = open();

        // Empty text fails the check: the error goes on the layout, the dialog stays open and
        // nothing is added.
        enter(activity, BodyPart.Waist, "");

        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.error_incorrect_field),
                ((TextInputLayout) dialog().findViewById(R.id.editLayout)).getError().toString());
        assertTrue(figure(activity).hasNoMeasures());
    }

    @Test
    public void backWithUnsavedMeasuresAsksAndNoLeavesWithoutSaving() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, "80");

        // With unsaved values, back asks the dc_excercise question instead of finishing.
        activity.onBackPressed();
        idle();
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.dc_excercise),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative answer leaves without sending anything, so the server holds no measures.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertTrue(server.user(account.id).measures.isEmpty());
    }

    @Test
    public void savingWithoutConnectionShowsTheNoNetworkMessage() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, "80");
        // Stopped after entering a value but before saving, so only the save request fails.
        server.stop();

        shadowOf(activity).clickMenuItem(R.id.menu_saveMeasurements);
        String message = activity.getString(R.string.dc_noNetworkConnection);
        // Looks for the message under the activity's own decor view; the activity has to stay
        // open.
        waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);

        assertNotNull(findText(activity.getWindow().getDecorView(), message));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLockedPartOpensThePremiumScreenInsteadOfTheDialog() {
        AddMeasurementsActivity activity = open();

        // Neck is locked for this account, so the tap adds the premium fragment under its tag
        // instead of the value dialog.
        tap(activity, BodyPart.Neck);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog_Premium_Required"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theAdCounterIsStoredAndStartsAgainAfterTheInterstitial() {
        AddMeasurementsActivity activity = open();
        // Four confirmed values bring the stored counter to 4, one per value.
        for (int i = 1; i <= 4; i++) enter(activity, BodyPart.Waist, "8" + i);
        assertEquals(4, preferences.getInt(COUNTER));

        // The fifth value triggers the interstitial, after which the counter is reset to 0.
        enter(activity, BodyPart.Waist, "85");

        assertEquals(0, preferences.getInt(COUNTER));
    }
}

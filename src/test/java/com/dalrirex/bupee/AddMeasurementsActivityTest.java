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
        return Robolectric.buildActivity(AddMeasurementsActivity.class, intent).setup().get();
    }

    private AddMeasurementsActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), AddMeasurementsActivity.class));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the part on the figure (what AddMeasurementsView reports) and types the value into its dialog. */
    private static void enter(AddMeasurementsActivity activity, BodyPart part, Double current, String typed) {
        activity.onBodyPartClick(part, current);
        idle();
        AlertDialog dialog = dialog();
        ((TextInputEditText) dialog.findViewById(R.id.edit)).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AddMeasurementsView figure(Activity activity) {
        return activity.findViewById(R.id.add_measurements_view);
    }

    @Test
    public void saveSendsAllMeasuresInOneRequestAndReturnsOk() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, 0.0, "80");
        enter(activity, BodyPart.Hip, 0.0, "95");

        shadowOf(activity).clickMenuItem(R.id.menu_saveMeasurements);
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, server.user(account.id).measures.size());
        assertEquals(Map.of("Waist", 80.0, "Hip", 95.0), server.user(account.id).measures.get(0).values);
        waitFor(() -> events(server, "NEW_MEASUREMENT_ADDED") > 0);
        assertTrue(events(server, "NEW_MEASUREMENT_ADDED") > 0);
    }

    @Test
    public void theDialogShowsValueHintAndPreviousValueAndDeleteClearsThePart() {
        MeasureItem previous = new MeasureItem();
        previous.setBodyPart(BodyPart.Waist);
        previous.setValue(80.0);
        previous.setMeasureUnits(MeasureUnit.KG_CM);
        ArrayList<MeasureItem> list = new ArrayList<>();
        list.add(previous);
        AddMeasurementsActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AddMeasurementsActivity.class)
                .putExtra("object_aditional", list));
        enter(activity, BodyPart.Waist, 0.0, "78");

        activity.onBodyPartClick(BodyPart.Waist, 78.0);
        idle();
        AlertDialog dialog = dialog();

        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(activity.getString(R.string.m_measureToAdd, activity.getString(R.string.waist))));
        assertTrue(message, message.endsWith("(80.0 cm)"));
        assertEquals("78.0", ((TextInputEditText) dialog.findViewById(R.id.edit)).getText().toString());
        assertEquals("XXX.X cm", ((TextInputLayout) dialog.findViewById(R.id.editLayout)).getHint().toString());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        assertTrue(figure(activity).hasNoMeasures());
    }

    @Test
    public void anEmptyValueMarksTheFieldAndKeepsTheDialogOpen() {
        AddMeasurementsActivity activity = open();

        enter(activity, BodyPart.Waist, 0.0, "");

        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.error_incorrect_field),
                ((TextInputLayout) dialog().findViewById(R.id.editLayout)).getError().toString());
        assertTrue(figure(activity).hasNoMeasures());
    }

    @Test
    public void backWithUnsavedMeasuresAsksAndNoLeavesWithoutSaving() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, 0.0, "80");

        activity.onBackPressed();
        idle();
        AlertDialog ask = dialog();
        assertEquals(activity.getString(R.string.dc_excercise),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertTrue(server.user(account.id).measures.isEmpty());
    }

    @Test
    public void savingWithoutConnectionShowsTheNoNetworkMessage() {
        AddMeasurementsActivity activity = open();
        enter(activity, BodyPart.Waist, 0.0, "80");
        server.stop();

        shadowOf(activity).clickMenuItem(R.id.menu_saveMeasurements);
        String message = activity.getString(R.string.dc_noNetworkConnection);
        waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);

        assertNotNull(findText(activity.getWindow().getDecorView(), message));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLockedPartOpensThePremiumScreenInsteadOfTheDialog() {
        AddMeasurementsActivity activity = open();

        activity.onBodyPartClick(BodyPart.Neck, 0.0);
        idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog_Premium_Required"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void theAdCounterIsStoredAndStartsAgainAfterTheInterstitial() {
        AddMeasurementsActivity activity = open();
        for (int i = 1; i <= 4; i++) enter(activity, BodyPart.Waist, 0.0, "8" + i);
        assertEquals(4, preferences.getInt(COUNTER));

        enter(activity, BodyPart.Waist, 0.0, "85");

        assertEquals(0, preferences.getInt(COUNTER));
    }
}

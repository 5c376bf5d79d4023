/*
 * Robolectric tests that show GoalMetDialogFragment, NewWeightDialogFragment and ConfirmDialog on
 * a themed activity and read their views back. They check the shown texts and the order of
 * callbacks. Callbacks are recorded as strings in calls, and each assertion compares the whole
 * ordered list. JUnit builds a new instance for each test, so the list starts empty every time.
 * show and click come from AppTestSupport. In one case ConfirmDialog is shown by hand, with the
 * main looper idled before requireView.
 */
package dialogs;

import static com.dalrirex.bupee.AppTestSupport.click;
import static com.dalrirex.bupee.AppTestSupport.show;
import static com.dalrirex.bupee.AppTestSupport.themedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import enums.TextColor;
import types.MeasureUnit;
import utils.AppUtils;

/** The goal-met, new-weight and confirm dialogs show what they are given and call back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeightDialogsTest {
    private AppCompatActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = themedActivity();
    }

    /**
     * A wrong id gives a NullPointerException, so the id must exist in the shown layout.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void goalMetShowsWeightBmiDateAndDaysThenLeadsToANewGoal() {
        GoalMetDialogFragment dialog = new GoalMetDialogFragment(MeasureUnit.KG_CM, 70.0, 175, 70.0, "2024-05-01", 42, () -> calls.add("new goal"));
        dialog.setDismissListener(() -> calls.add("dismissed"));
        View root = show(activity, dialog);

        // The weight is printed to one decimal with the unit's label.
        assertEquals("70.0 kg", text(root, R.id.weightValue));
        // 70 / 1.75² = 22.86
        assertEquals(activity.getString(R.string.goal_met_bmi, "22.9"), text(root, R.id.bmiValue));
        // The date is shown through AppUtils.formatDate inside the goal_met_date string, so the
        // test matches the app's own formatting.
        assertEquals(activity.getString(R.string.goal_met_date, AppUtils.formatDate("2024-05-01", activity)), text(root, R.id.dateLabel));
        assertEquals(activity.getString(R.string.goal_met_days, "42"), text(root, R.id.daysLabel));

        click(root, R.id.someAction);
        // The dismiss listener fires before the new-goal action, so someAction closes the dialog
        // first.
        assertEquals(List.of("dismissed", "new goal"), calls);
    }

    @Test
    public void goalMetInPoundsWithoutServerWeightUsesTheCurrentOne() {
        // A null second weight and a null date, with 0 days and no action.
        View root = show(activity, new GoalMetDialogFragment(MeasureUnit.LBS_INCHES, 150.0, 65, null, null, 0, null));

        assertEquals("150.0 lbs", text(root, R.id.weightValue));
        // 703 * 150 / 65² = 24.96
        assertEquals(activity.getString(R.string.goal_met_bmi, "25.0"), text(root, R.id.bmiValue));
        // Without a date both labels are GONE, even though a day count of 0 was passed.
        assertEquals(View.GONE, root.findViewById(R.id.dateLabel).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.daysLabel).getVisibility());
    }

    @Test
    public void newWeightShowsTheSignedVariationInItsColour() {
        NewWeightDialogFragment dialog = new NewWeightDialogFragment(0, null, "You have gained weight", MeasureUnit.KG_CM, 0.8, "71.0 kg", TextColor.RED);
        dialog.setDismissListener(() -> calls.add("dismissed"));
        View root = show(activity, dialog);

        TextView variation = root.findViewById(R.id.variationValue);
        // The variation 0.8 arrives unsigned and is shown with a plus sign and the kg unit.
        assertEquals("+0.8 kg", variation.getText().toString());
        // TextColor.RED is shown as the theme's colorValueRed attribute.
        assertEquals(AppUtils.getColor(activity, R.attr.colorValueRed), variation.getCurrentTextColor());
        assertEquals("You have gained weight", text(root, R.id.message));
        assertEquals(View.GONE, root.findViewById(R.id.secondMessage).getVisibility());
        assertEquals("71.0 kg", text(root, R.id.weightValue));

        click(root, R.id.cancelButton);
        assertEquals(List.of("dismissed"), calls);
        // After cancel the fragment no longer holds a dialog, which shows it was really dismissed.
        assertNull(dialog.getDialog());
    }

    @Test
    public void confirmDialogUsesItsTextsAndCallsEachListener() {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getSupportFragmentManager(), "Data conflict", "Keep?");
        dialog.setCancelText("Cancel");
        dialog.setConfirmText("Discard");
        dialog.setCancelListener(() -> calls.add("cancel"));
        dialog.setConfirmListener(() -> calls.add("confirm"));
        dialog.setCancelable(false);
        dialog.show();
        // show is called directly, so the main looper is idled to run the fragment transaction;
        // otherwise requireView would throw.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.requireView();
        assertEquals("Data conflict", text(root, R.id.title));
        assertEquals("Discard", text(root, R.id.confirmButton));

        click(root, R.id.confirmButton);
        // A fresh dialog with default button texts covers the cancel path.
        ConfirmDialog second = new ConfirmDialog(activity, activity.getSupportFragmentManager(), "Data conflict", "Keep?");
        second.setCancelListener(() -> calls.add("cancel"));
        click(show(activity, second), R.id.cancelButton);

        // Each button calls only its own listener, once.
        assertEquals(List.of("confirm", "cancel"), calls);
    }
}

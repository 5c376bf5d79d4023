/*
 * Shows each dialog fragment of this package on a themed AppCompatActivity using AppTestSupport,
 * checks the texts it binds, clicks its buttons and records every listener call in calls. Each
 * test ends by comparing the whole call order. A dialog counts as dismissed when getDialog()
 * returns null after the click. The recreation test shows three dialogs, recreates the activity
 * and finds the restored fragments by tag, so it checks what they rebuild from their saved state.
 */
package app.dialog;

import static com.dalrirex.bupee.AppTestSupport.click;
import static com.dalrirex.bupee.AppTestSupport.idle;
import static com.dalrirex.bupee.AppTestSupport.show;
import static com.dalrirex.bupee.AppTestSupport.themedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalrirex.bupee.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import types.MeasureUnit;

/** Each dialog's buttons dismiss it and call their listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogButtonsTest {
    private AppCompatActivity activity;
    /**
     * Listener calls in the order they happen. Both dialogs of a test share it, so the final
     * assert also checks order across them.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = themedActivity();
    }

    @Test
    public void confirmCallsItsListenerAndCancelOnlyCloses() {
        // A null message falls back to the confirm_message string, as the assert below shows.
        ConfirmDialogFragment dialog = new ConfirmDialogFragment(null, true, () -> calls.add("confirm"));
        View root = show(activity, dialog);
        assertEquals(activity.getString(R.string.remove_site_title), ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.confirm_message), ((TextView) root.findViewById(R.id.message)).getText().toString());

        click(root, R.id.confirmButton);
        assertEquals(List.of("confirm"), calls);
        // getDialog() returns null once the fragment has been dismissed.
        assertNull(dialog.getDialog());

        ConfirmDialogFragment other = new ConfirmDialogFragment("Sure?", false, () -> calls.add("confirm"));
        // Cancel dismisses without calling the listener, so calls still holds one entry.
        click(show(activity, other), R.id.cancelButton);
        assertEquals(1, calls.size());
        assertNull(other.getDialog());
    }

    @Test
    public void statsShowsItsValuesAndCallsActionAndDismissListeners() {
        // The asserts below pin how these arguments render: 2.5 in KG_CM shows as "2.5 kg",
        // "waist" shows as the waist string, upperRightValue is empty and the count shows "0".
        StatsDialogFragment dialog = new StatsDialogFragment(MeasureUnit.KG_CM, 2.5, "waist", 0, null, 0, () -> calls.add("action"));
        dialog.setDismissListener(() -> calls.add("dismiss"));
        View root = show(activity, dialog);
        assertEquals("2.5 kg", ((TextView) root.findViewById(R.id.upperLeftValue)).getText().toString());
        assertEquals(activity.getString(R.string.waist), ((TextView) root.findViewById(R.id.upperLabel)).getText().toString());
        assertEquals("", ((TextView) root.findViewById(R.id.upperRightValue)).getText().toString());
        assertEquals(activity.getString(R.string.across_x_wallets, "0"), ((TextView) root.findViewById(R.id.countLabel)).getText().toString());

        // Records "action" only. calls ends as [action, dismiss], so this dialog's dismiss
        // listener does not fire here; the single "dismiss" comes from the second dialog.
        click(root, R.id.someAction);
        StatsDialogFragment second = new StatsDialogFragment(MeasureUnit.KG_CM, 1, null, 0, null, 0, () -> calls.add("action"));
        second.setDismissListener(() -> calls.add("dismiss"));
        // Cancel on the second dialog calls its dismiss listener but not its action.
        click(show(activity, second), R.id.cancelButton);

        assertEquals(List.of("action", "dismiss"), calls);
        assertNull(second.getDialog());
    }

    @Test
    public void animatedButtonsCallFirstAndSecondListeners() {
        // A non-zero image resource makes dialogImage visible.
        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(R.drawable.rate_us, "Title", "Message", "Rate", true, () -> calls.add("first"));
        dialog.setSecondAction("Later", () -> calls.add("second"));
        View root = show(activity, dialog);
        assertEquals(View.VISIBLE, root.findViewById(R.id.dialogImage).getVisibility());
        // The text given to setSecondAction becomes the cancel button's label.
        assertEquals("Later", ((TextView) root.findViewById(R.id.cancelButton)).getText().toString());
        click(root, R.id.someAction);

        // The first listener is null; only the second action is clicked on this dialog.
        AnimatedButtonsDialogFragment second = new AnimatedButtonsDialogFragment(0, "Title", "Message", "Rate", true, null);
        second.setSecondAction("Later", () -> calls.add("second"));
        click(show(activity, second), R.id.cancelButton);

        assertEquals(List.of("first", "second"), calls);
    }

    @Test
    public void dialogsShowTheirTextsAndButtonsAgainAfterTheActivityIsRecreated() {
        // Built here instead of with themedActivity because the controller is needed for
        // recreate().
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentManager fragments = controller.setup().get().getSupportFragmentManager();
        new SingleLinkDialogFragment(true).show(fragments, "link");
        AnimatedButtonsDialogFragment animated = new AnimatedButtonsDialogFragment(0, "Title", "Message", "Rate", true, null);
        // A null second listener still leaves the cancel button visible, as checked after
        // recreation.
        animated.setSecondAction("Later", null);
        animated.show(fragments, "animated");
        new ConfirmDialogFragment("Sure?", true, null).show(fragments, "confirm");
        // Runs the pending fragment transactions, so all three dialogs exist before recreation.
        idle();

        // Destroys and rebuilds the activity; the fragment manager restores the dialogs from saved
        // state.
        controller.recreate();
        idle();

        // The recreated activity has a new fragment manager, so the old reference cannot be used.
        fragments = controller.get().getSupportFragmentManager();
        View link = ((DialogFragment) fragments.findFragmentByTag("link")).requireView();
        assertEquals(View.VISIBLE, link.findViewById(R.id.cancelButton).getVisibility());
        View root = ((DialogFragment) fragments.findFragmentByTag("animated")).requireView();
        assertEquals("Title", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Message", ((TextView) root.findViewById(R.id.message)).getText().toString());
        assertEquals("Rate", ((TextView) root.findViewById(R.id.someAction)).getText().toString());
        assertEquals("Later", ((TextView) root.findViewById(R.id.cancelButton)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.cancelButton).getVisibility());
        root = ((DialogFragment) fragments.findFragmentByTag("confirm")).requireView();
        // The field activity from setUp is used here only to resolve the string.
        assertEquals(activity.getString(R.string.remove_site_title), ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("Sure?", ((TextView) root.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void textDialogCallsPrimaryAndSecondary() {
        TextDialogFragment.TextDialogListener listener = new TextDialogFragment.TextDialogListener() {
            @Override
            public void onPrimary() {
                calls.add("primary");
            }

            @Override
            public void onSecondary() {
                calls.add("secondary");
            }
        };
        // The null subtitle shows as empty text. The text given to setBody ends up on
        // cancelButton, as the asserts show.
        TextDialogFragment dialog = new TextDialogFragment("Title", null, "Proceed", listener);
        dialog.setBody("Body");
        View root = show(activity, dialog);
        assertEquals("", ((TextView) root.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Body", ((TextView) root.findViewById(R.id.cancelButton)).getText().toString());
        click(root, R.id.primaryAction);
        // Even with null as the button text, the dialog has a cancel button, and it calls
        // onSecondary.
        click(show(activity, new TextDialogFragment("Title", null, null, listener)), R.id.cancelButton);

        assertEquals(List.of("primary", "secondary"), calls);
    }

    @Test
    public void builderDialogHasOneButtonAnHtmlMessageAndCanBeCancelled() {
        // withButton with one buttonText gives just firstDialogOption; cancelButton and
        // secondDialogOption stay GONE.
        ImageButtonsDialogFragment dialog = new ImageButtonsDialogFragment.Builder()
                .icon(R.drawable.expected_date)
                .title("Expected date")
                .cancelable(true)
                .description("Reached on <b>1 May</b>")
                .setHtmlMessage(true)
                .withButton()
                .buttonText("OK")
                .build();
        View root = show(activity, dialog);
        // setHtmlMessage(true) renders the <b> tags, so the shown text has none.
        assertEquals("Reached on 1 May", ((TextView) root.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.secondDialogOption).getVisibility());
        assertTrue(dialog.isCancelable());

        // The single button dismisses the dialog even though the builder was given no listener.
        click(root, R.id.firstDialogOption);
        assertNull(dialog.getDialog());
    }
}

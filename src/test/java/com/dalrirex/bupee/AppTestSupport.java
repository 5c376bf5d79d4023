/*
 * Static helpers the app tests share, for three needs. Accounts: set up users on the ApiServer,
 * with the matching profile in the app's default Realm and the token in the static AppConfig.
 * Waiting: idle runs 50 ms of the main looper, while waitFor keeps pumping it in 10 ms steps as
 * other threads answer. Finding things on screen: by text, by list row, by calendar day, or by
 * reflection into private fields. The dialog helpers show a DialogFragment and click its views,
 * each followed by idle, so posted work has run before a test looks.
 */
package com.dalrirex.bupee;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrirex.calendarpickerview.CalendarCellView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.BooleanSupplier;

import enums.ObjectiveWeightType;
import io.realm.Realm;
import models.UserProfile;
import stubs.server.ApiServer;
import types.Gender;
import types.MeasureUnit;
import utils.AppConfig;
import utils.AppUtils;

/**
 * What the tests share: users on the API stand-in as the app holds them, the app's Realm, waiting on
 * the main looper while the server answers, and finding views, rows and dialogs on screen.
 */
public final class AppTestSupport {

    /**
     * No instances; every helper is static.
     */
    private AppTestSupport() {
    }

    /** Stops the API stand-in and forgets the app's access token. */
    public static void stop(ApiServer server) {
        server.stop();
        // AppConfig.accessToken is static and outlives the test, so it is blanked here.
        AppConfig.accessToken = "";
    }

    /** An account on the server whose profile the app holds with just the id (no access token yet). */
    public static ApiServer.Account addStoredUser(ApiServer server) {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        store(profile);
        return account;
    }

    /** An account on the server whose profile and access token the app holds (kg / cm). */
    public static ApiServer.Account signIn(ApiServer server) {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        // The same token goes into AppConfig and into the stored profile.
        AppConfig.accessToken = server.token(account.id);
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        profile.setAccessToken(AppConfig.accessToken);
        profile.setMeasureUnit(MeasureUnit.KG_CM);
        store(profile);
        return account;
    }

    /** A woman on the server, born 1990-05-01 and 170 cm tall, losing weight from 80 kg towards 70 kg. */
    public static ApiServer.Account addWeightLoser(ApiServer server) {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        account.gender = "FEMALE";
        account.birthDate = "1990-05-01";
        account.objectiveType = "LOSE_WEIGHT";
        account.objectiveWeight = 70;
        account.weight = 80;
        account.height = 170;
        return account;
    }

    /** The complete profile of the account as the app holds it (kg / cm, current weight the start weight), not stored. */
    public static UserProfile profileOf(ApiServer.Account account) {
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        // Enum valueOf throws when gender or objectiveType is null or not a constant name, so use
        // this only on accounts with those fields set, as addWeightLoser makes them.
        profile.setGender(Gender.valueOf(account.gender));
        profile.setBirthDate(account.birthDate);
        profile.setMeasureUnit(MeasureUnit.KG_CM);
        profile.setObjectiveType(ObjectiveWeightType.valueOf(account.objectiveType));
        profile.setObjectiveWeight(account.objectiveWeight);
        profile.setWeight(account.weight);
        profile.setHeight(account.height);
        // The current weight starts equal to the start weight.
        profile.setCurrentWeight(account.weight);
        return profile;
    }

    /** Stores the objects in the app's default Realm. */
    public static void store(Object... objects) {
        // All objects go in one transaction; insertOrUpdate replaces a stored object that has the
        // same primary key.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Object object : objects) {
            realm.insertOrUpdate(object);
        }
        realm.commitTransaction();
        realm.close();
    }

    /** How many analytics events of the type the server has received. */
    public static long events(ApiServer server, String type) {
        // Counts while holding the server's monitor, so other holders of that lock cannot run
        // during the count.
        synchronized (server) {
            return server.events.stream().filter(e -> e.type().equals(type)).count();
        }
    }

    /** Runs the main looper until the condition holds (answers come from other threads); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each pass, so one that already holds returns after just
        // the final idle.
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once 10 s pass without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper clock by 10 ms; the sleep then gives the server's threads real
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the answer posted.
        idle();
    }

    /** Runs what the main looper has for the next frames (layout passes included). */
    public static void idle() {
        // idleFor moves the paused looper's clock ahead 50 ms and runs everything due by then,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The text of the view just before field in its parent: the field's caption. */
    public static String captionOf(View field) {
        ViewGroup parent = (ViewGroup) field.getParent();
        // The caption must be the sibling just before field. At index 0, getChildAt(-1) gives null
        // and getText then throws.
        return ((TextView) parent.getChildAt(parent.indexOfChild(field) - 1)).getText().toString();
    }

    /** The first TextView under root showing exactly text, or null. */
    public static TextView findText(View root, String text) {
        return findText(root, text, false);
    }

    /** The first TextView on the activity's screen that is shown (itself and its parents visible) with exactly text, or null. */
    public static TextView findShownText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text, true);
    }

    private static TextView findText(View root, String text, boolean shownOnly) {
        // Searches depth first, a view before its children, in child order. The match is on the
        // exact toString text, and with shownOnly a view counts only if isShown is true.
        if (root instanceof TextView && (!shownOnly || root.isShown())
                && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the list's row at the position, the list laid out on a 1080 x 1920 screen. */
    public static View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080 x 1920, so the RecyclerView binds the rows that
        // fit. A position beyond them has no holder and fails assertNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The calendar cell under root that shows the day in its current month, or null. */
    public static CalendarCellView cell(View root, LocalDate day) {
        if (root instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) root;
            // Takes the day at its start in the system zone, so both sides format to the same key.
            Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
            // Cells outside the current month are skipped, so a neighbouring month's spill-over
            // day does not match.
            return cell.isCurrentMonth() && AppUtils.formatDateKey(cell.getDate()).equals(AppUtils.formatDateKey(date)) ? cell : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) root).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a pull on the layout runs: its refresh listener. */
    public static void refresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, SwipeRefreshLayout.class, "mListener")).onRefresh();
    }

    /** A private field's value, for what a class gives no getter for. */
    public static Object field(Object owner, Class<?> declaring, String name) {
        try {
            // getDeclaredField looks only in declaring, not its superclasses, so the caller names
            // the class that declares the field.
            Field field = declaring.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    /** An activity in the app's theme to show dialogs on. */
    public static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so views created during onCreate already use it.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** Shows the dialog on the activity and returns its view. */
    public static View show(FragmentActivity activity, DialogFragment dialog) {
        // Always uses the tag "dialog". requireView throws if the dialog has no view after idle.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        return dialog.requireView();
    }

    /** Clicks the view with the id under root and runs what the click posts. */
    public static void click(View root, int id) {
        // performClick runs the listener at once; idle then runs anything it posted, such as a
        // dismissal.
        root.findViewById(id).performClick();
        idle();
    }
}

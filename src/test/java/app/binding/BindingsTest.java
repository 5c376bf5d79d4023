/*
 * Inflates each view binding with a LayoutInflater from a plain Robolectric activity in the app
 * theme and checks that the views the binding holds exist. A few cases also pin where a view sits:
 * the dashboard's root is its coordinator, the entry form's input sits two levels inside its
 * TextInputLayout, the radio group holds a view tagged lose_weight, and the bottom navigation menu
 * has page_3.
 */
package app.binding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each binding inflates its own layout; bind throws when the layout lacks a view that it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingsTest {
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Set before any inflation, because the layouts take their styles from the context's
        // theme.
        activity.setTheme(com.dalrirex.bupee.R.style.AppTheme);
        inflater = LayoutInflater.from(activity);
    }

    @Test
    public void addMeasurements() {
        assertNotNull(AddMeasurementsBinding.inflate(inflater).addMeasurementsView);
    }

    @Test
    public void calendarScreen() {
        assertNotNull(CalendarScreenBinding.inflate(inflater).calendarPicker);
    }

    @Test
    public void chartScreen() {
        assertNotNull(ChartScreenBinding.inflate(inflater).lineChart);
    }

    @Test
    public void dashboard() {
        DashboardBinding b = DashboardBinding.inflate(inflater);
        // getRoot being the coordinator means the coordinator is the layout's top view.
        assertSame(b.getRoot(), b.coordinator);
        assertNotNull(b.arcChart);
        assertNotNull(b.calendarPicker);
    }

    @Test
    public void entryForm() {
        EntryFormBinding b = EntryFormBinding.inflate(inflater);
        assertNotNull(b.radioGroup.findViewWithTag("lose_weight"));
        // TextInputLayout puts its own frame between itself and the edit text, hence two getParent
        // calls.
        assertSame(b.firstInput.getParent().getParent(), b.firstInputLayout);
    }

    @Test
    public void frameContainer() {
        assertNotNull(FrameContainerBinding.inflate(inflater).frameContainer);
    }

    @Test
    public void listScreen() {
        assertNotNull(ListScreenBinding.inflate(inflater).recyclerView);
    }

    @Test
    public void mainNavigation() {
        MainNavigationBinding b = MainNavigationBinding.inflate(inflater);
        // Checks that the navigation view loaded a menu holding this item id.
        assertNotNull(b.bottomNavigation.getMenu().findItem(com.dalrirex.bupee.R.id.page_3));
    }

    @Test
    public void recyclerList() {
        assertNotNull(RecyclerListBinding.inflate(inflater).recyclerView);
    }
}

/*
 * Robolectric tests for AppUtils date parsing and rounding. parseDate accepts yyyy-MM-dd, with or
 * without a time part that toDateString drops. It returns null for other layouts, impossible dates
 * and null. round rounds half up.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    @Test
    public void parsesApiDatesAndRejectsOtherText() {
        Date day = AppUtils.parseDate("2024-03-05");
        assertEquals("2024-03-05", AppUtils.toDateString(day));
        assertEquals("2024-03-05", AppUtils.toDateString(AppUtils.parseDate("2024-03-05 23:10:00")));
        assertNull(AppUtils.parseDate("05/03/2024"));
        // February 30 gives null instead of rolling over into March, so parsing is strict.
        assertNull(AppUtils.parseDate("2024-02-30"));
        assertNull(AppUtils.parseDate(null));
    }

    @Test
    public void roundsHalfUpOnTheDecimalValue() {
        // 1.005 is stored as 1.00499999...; the shown value must still round up.
        assertEquals(1.01, AppUtils.round(1.005, 2), 0.0);
        assertEquals(70.3, AppUtils.round(70.25, 1), 0.0);
    }
}

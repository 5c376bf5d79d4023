/*
 * Checks that TaggedLogger writes under its tag and puts its extra arguments in front of each
 * message, in brackets and joined by commas. debug fills format arguments, and a message logged
 * without arguments is written as is, so its percent sign is not read as a format.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaggedLoggerTest {

    @Test
    public void prefixesAndFormatsItsMessages() {
        ShadowLog.clear();
        // Lets debug lines for the Sync tag reach ShadowLog.
        ShadowLog.setLoggable("Sync", Log.DEBUG);
        TaggedLogger logger = new TaggedLogger("Sync", "a", "b");
        logger.debug("sent %d items", 3);
        logger.error("100% done");

        assertEquals("[a,b] sent 3 items", ShadowLog.getLogsForTag("Sync").get(0).msg);
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("Sync").get(1).type);
        assertEquals("[a,b] 100% done", ShadowLog.getLogsForTag("Sync").get(1).msg);
    }
}

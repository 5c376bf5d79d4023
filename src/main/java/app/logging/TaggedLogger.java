/*
 * Wraps android.util.Log for one tag. It adds a bracketed prefix list to every message and fixes,
 * at construction, the lowest level that Log.isLoggable reports as enabled for the tag. debug
 * checks that level before logging, while error always logs.
 */
package app.logging;

import android.util.Log;

import java.util.Locale;

import logtags.TagHelper;

public class TaggedLogger {
    private final String tag;
    private final int logLevel;
    private final String messagePrefix;
    private final TagHelper tagHelper;

    public TaggedLogger(String tag, String... prefixes) {
        StringBuilder prefixTagChain = new StringBuilder();
        int length = prefixes.length;
        if (length == 0) {
            prefixTagChain.append("");
        } else {
            prefixTagChain.append('[');

            for(int p = 0; p < length; ++p) {
                String prefix = prefixes[p];
                // A length above 1 means at least one prefix follows the '[', so commas go only
                // between prefixes. For example, "a","b" gives "[a,b] ".
                if (prefixTagChain.length() > 1) {
                    prefixTagChain.append(",");
                }

                prefixTagChain.append(prefix);
            }

            prefixTagChain.append("] ");
        }

        this.messagePrefix = prefixTagChain.toString();
        this.tag = tag;
        this.tagHelper = new TagHelper(tag);

        // Lowest log level enabled for the tag, 8 if none is
        int level;
        for(level = Log.VERBOSE; level <= Log.ASSERT && !Log.isLoggable(this.tag, level); ++level) {
            ;
        }

        // Fixed at construction, so later changes to the tag's log property are not seen by this
        // instance.
        this.logLevel = level;
    }

    public void debug(String message, Object... args) {
        if (this.isLoggable(Log.DEBUG)) {
            Log.d(tag, formatMessage(message, args));
        }
    }

    public void error(String message, Object... args) {
       Log.e(tag, formatMessage(message, args));
    }

    protected String formatMessage(String message, Object... args) {
        if (args != null && args.length > 0) {
            // Formats only when arguments are given, so a message containing '%' but no arguments
            // is logged as is.
            message = String.format(Locale.US, message, args);
        }

        return messagePrefix.concat(message);
    }

    public boolean isLoggable(int logLevel) {
        // Levels increase with severity. For example, a tag enabled from INFO (4) gives false for
        // DEBUG (3) and true for ERROR (6).
        return this.logLevel <= logLevel;
    }
}

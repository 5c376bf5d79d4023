/*
 * Stateless static helpers in groups: text checks, number formatting and rounding, unit names and
 * BMI, line interpolation, API date parsing and formatting, theme colours, display sizes and
 * system queries. Several methods are aliases that only call another one (isNullOrEmpty,
 * formatNumber, formatAmount, formatDateKey, the colour getters, isDarkTheme, calculateColumns),
 * so changing the base method changes every alias too. Date formats are made fresh on each call,
 * so no formatter is shared between threads.
 */
package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import enums.BodyPart;
import types.MeasureUnit;

/**
 * Static helpers shared by the screens and the API classes.
 */
public class AppUtils {

    /** Date format of the web API ("2024-03-05"); a time part, when sent, follows it. */
    private static final String API_DATE = "yyyy-MM-dd";
    /**
     * Tried before API_DATE so a text with a time keeps its time.
     */
    private static final String API_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static void log(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    // ---- text

    public static boolean isEmpty(String text) {
        // Only null or length 0 count; " " is not empty here, unlike isBlank.
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean hasText(String text) {
        return !isEmpty(text);
    }

    /** Empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static CharSequence fromHtml(String html) {
        // A null text gives an empty result instead of reaching HtmlCompat.
        return HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** The string resource named key, or key itself when there is none. */
    public static String localizedName(Context context, String key) {
        // getIdentifier returns 0 when no string resource has that name, which selects the
        // fallback.
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return resId != 0 ? context.getString(resId) : key;
    }

    /**
     * Name of a body part from its lower-cased constant name ("bicepsleft") or its resource name
     * ("biceps_left").
     */
    public static String getBodyPartName(Context context, String name) {
        // The first part matching either name wins. A name matching none is looked up as it stands
        // and, failing that, returned unchanged.
        for (BodyPart part : BodyPart.values()) {
            if (part.name().equalsIgnoreCase(name) || part.getResName().equals(name)) {
                return localizedName(context, part.getResName());
            }
        }
        return localizedName(context, name);
    }

    // ---- numbers

    /** One decimal, e.g. 70.25 -> "70.3". */
    public static String formatValue(double value) {
        // The pattern always gives one digit after the separator and at least one before it, for
        // example 0.04 gives "0.0". The separator comes from the default locale.
        return new DecimalFormat("0.0").format(value);
    }

    public static String formatNumber(double value) {
        return formatValue(value);
    }

    public static String formatAmount(double value) {
        return formatValue(value);
    }

    /** Two decimals in the user's locale, e.g. 4.5 -> "4.50". */
    public static String formatPrice(double value, Context context) {
        // Uses the locale of the given context's configuration, so the separator follows the app's
        // language; for example 1234.5 may show as "1,234.50".
        NumberFormat format = NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    /** Rounds half up to the given number of decimals: round(2.45, 1) == 2.5. */
    public static double round(double value, int decimals) {
        // Goes through Double.toString so 2.45 is rounded as the decimal 2.45 and not as its
        // slightly smaller binary value, which would round down to 2.4.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** A random number from min to max, both included. */
    public static int randomInt(int min, int max) {
        // nextInt's upper bound is exclusive, hence max + 1. min must not be greater than max, and
        // max must be below Integer.MAX_VALUE so the bound does not wrap, otherwise nextInt
        // throws.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    // ---- units

    /** Weight unit: kg, lbs or st. */
    public static String unitSymbol(MeasureUnit unit) {
        // A null unit gives an empty symbol rather than a default.
        if (unit == null) {
            return "";
        }
        switch (unit) {
            case LBS_INCHES:
                return "lbs";
            case ST_INCHES:
                return "st";
            default:
                return "kg";
        }
    }

    /** Length unit of body measurements: cm or in. */
    public static String unitName(MeasureUnit unit) {
        if (unit == null) {
            return "";
        }
        // Both non-metric units measure length in inches.
        return unit == MeasureUnit.KG_CM ? "cm" : "in";
    }

    /** Body mass index: kg and cm, or pounds (a stone is 14) and inches; 0 without a height. */
    public static double bmi(double weight, double height, MeasureUnit unit) {
        // A height of 0 or less returns 0 instead of dividing by zero.
        if (height <= 0) {
            return 0;
        }
        if (unit == MeasureUnit.KG_CM) {
            // Metric: weight over height in metres squared, for example 70 kg and 175 cm give 70 /
            // 3.0625 ≈ 22.86.
            double meters = height / 100.0;
            return weight / (meters * meters);
        }
        // Imperial: 703 times pounds over inches squared, for example 11 st is 154 lbs, and with
        // 69 in that gives 108262 / 4761 ≈ 22.74. A null unit falls through here and is treated as
        // pounds.
        double pounds = unit == MeasureUnit.ST_INCHES ? weight * 14.0 : weight;
        return 703.0 * pounds / (height * height);
    }

    /**
     * Reads x on the line through the points (xs[i], ys[i]), xs ascending (two or more points);
     * beyond the first or last segment its slope is kept.
     */
    public static double interpolate(double x, double[] xs, double[] ys) {
        int i = 0;
        // Stops at the last segment, so x above every point reuses that segment's slope. For
        // example, with xs {0, 10, 20}, ys {0, 100, 150} and x = 15, i becomes 1 and the result is
        // 100 + 5 × 50 / 10 = 125, while x = 25 gives 175. Two equal neighbouring xs divide by
        // zero.
        while (i < xs.length - 2 && x > xs[i + 1]) {
            i++;
        }
        return ys[i] + (x - xs[i]) * (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]);
    }

    // ---- dates

    /** Parses an API date ("yyyy-MM-dd", optionally with " HH:mm:ss"); null when it does not parse. */
    public static Date parseDate(String text) {
        if (isEmpty(text)) {
            return null;
        }
        // Each pattern gets a new SimpleDateFormat, which cannot be shared between threads.
        // Locale.US keeps the digits ASCII whatever the device language.
        for (String pattern : new String[]{API_DATE_TIME, API_DATE}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient, so impossible values such as month 13 fail instead of rolling into the
            // next year.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // parse stops at the first text it cannot use, so the index check rejects leftovers.
            // "2024-03-05x" fails both patterns, while "2024-03-05" fails the first and matches
            // the second.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        return null;
    }

    /** API form of a date: "yyyy-MM-dd". */
    public static String toDateString(Date date) {
        // Formats in the default time zone, as parseDate parses in it, so a date read and written
        // back stays the same.
        return new SimpleDateFormat(API_DATE, Locale.US).format(date);
    }

    public static String formatDateKey(Date date) {
        return toDateString(date);
    }

    /** An API date shown in the user's date format; the text itself when it does not parse. */
    public static String formatDate(String text, Context context) {
        Date date = parseDate(text);
        if (date == null) {
            return text;
        }
        // MEDIUM style in the configuration's locale, for example "Mar 5, 2024" in US English.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, context.getResources().getConfiguration().locale).format(date);
    }

    // ---- theme and display

    /** Colour a theme attribute resolves to. */
    public static int getColorFromAttr(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        // The attribute held a colour value directly.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        // The attribute points to a colour resource, which is read through the theme so themed
        // colours resolve.
        if (value.resourceId != 0) {
            return theme.getResources().getColor(value.resourceId, theme);
        }
        // Nothing resolved; returns whatever raw data the TypedValue holds, 0 for an attribute the
        // theme does not define.
        return value.data;
    }

    public static int getColorFromAttr(Context context, int attr) {
        return getColorFromAttr(context.getTheme(), attr);
    }

    public static int getColor(Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    public static ColorStateList getAttrColor(Context context, int attr) {
        return ColorStateList.valueOf(getColorFromAttr(context, attr));
    }

    public static int getPrimaryColor(Context context) {
        return getColorFromAttr(context, androidx.appcompat.R.attr.colorPrimary);
    }

    public static boolean isDarkMode(Context context) {
        // Masks out the other uiMode bits, so only the night flag decides; "not set" counts as
        // light.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static int dpToPx(int dp) {
        // Uses the system display's density rather than a context's, rounded to the nearest pixel,
        // for example 16 dp at density 2.75 gives 44.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** How many columns of at least columnWidthDp fit the screen width (at least one). */
    public static int calculateSpanCount(Context context, int columnWidthDp) {
        int screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        // Integer division rounds down, for example 411 dp with 180 dp columns gives 2. A column
        // wider than the screen gives 0, raised to 1. columnWidthDp must be above 0.
        return Math.max(1, screenWidthDp / columnWidthDp);
    }

    public static int calculateColumns(Context context, int columnWidthDp) {
        return calculateSpanCount(context, columnWidthDp);
    }

    /** Draws a drawable (bitmap or vector) into a new bitmap of its intrinsic size. */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        // The resource must exist, as a missing drawable here is null and the next line uses it.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Drawables with no intrinsic size report -1, so the bitmap is at least 1 × 1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ---- system

    /** Languages the app has texts for. */
    public static ArrayList<String> getLanguages() {
        // Builds a new list on each call, so callers may change it without affecting others.
        return new ArrayList<>(Arrays.asList("en"));
    }

    public static boolean isNotificationsEnabled(Context context) {
        // Reports the app-wide switch for notifications, not the state of a single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}

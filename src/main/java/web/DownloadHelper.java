/*
 * Parses the url once, then either hands it to whatever app handles ACTION_VIEW or builds a Custom
 * Tabs intent with the requested toolbar options and launches it.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens web pages: in a browser view inside the app (Custom Tabs) or in the system browser.
 */
public class DownloadHelper {

    /**
     * @param inAppBrowser true: a browser view over the app, with the given close icon (null =
     *                     default), title shown or not, share item or not, and toolbar color;
     *                     false: the system browser.
     */
    public static void openUrl(Activity activity, boolean inAppBrowser, Bitmap closeIcon, boolean showTitle,
                               String url, boolean shareItem, int toolbarColor) {
        Uri uri = Uri.parse(url);

        if (!inAppBrowser) {
            // startActivity throws ActivityNotFoundException when no app can open the uri.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder()
                .setToolbarColor(toolbarColor)
                .setShowTitle(showTitle);
        // A null icon leaves the default close button.
        if (closeIcon != null) {
            builder.setCloseButtonIcon(closeIcon);
        }
        if (shareItem) {
            builder.addDefaultShareMenuItem();
        }
        builder.build().launchUrl(activity, uri);
    }
}

/*
 * A single static call, made per screen, takes colours from the theme and from the bottom
 * navigation and writes them, with the icon-contrast flags, onto the window.
 */
package utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Colours the system bars to match the screen: the status bar like the top bar (or the window
 * when there is none), the navigation bar like the bottom navigation, with dark icons on the light
 * theme.
 */
public class SystemBarUtils {

    /**
     * @param fullScreen lets the content draw under the system bars
     * @param darkMode   the dark theme is on (light icons)
     */
    public static void setup(Activity activity, Window window, ActionBar topBar, boolean fullScreen,
                             BottomNavigationView bottomNavigation, boolean darkMode) {
        if (fullScreen) {
            // With the same value as mask, setFlags sets only this bit and leaves the window's
            // other flags alone.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        int backgroundColor = AppUtils.getColorFromAttr(activity, android.R.attr.colorBackground);
        int navigationColor = backgroundColor;
        // The navigation bar falls back to the window background when there is no bottom
        // navigation or its background is not a plain ColorDrawable.
        if (bottomNavigation != null) {
            Drawable background = bottomNavigation.getBackground();
            if (background instanceof ColorDrawable) {
                navigationColor = ((ColorDrawable) background).getColor();
            }
        }

        boolean withTopBar = topBar != null && topBar.isShowing();
        window.setStatusBarColor(withTopBar
                ? AppUtils.getColorFromAttr(activity, androidx.appcompat.R.attr.colorPrimaryDark)
                : backgroundColor);
        window.setNavigationBarColor(navigationColor);

        View decorView = window.getDecorView();
        // Starts from the current flags and only adds bits. A light-icon flag already set stays
        // set, even in dark mode.
        int flags = decorView.getSystemUiVisibility();
        // Dark status icons are used only without a top bar, since the status bar then has the
        // light window background; with a top bar it takes colorPrimaryDark. The flag needs API
        // 23, and the navigation one API 26.
        if (!darkMode && !withTopBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}

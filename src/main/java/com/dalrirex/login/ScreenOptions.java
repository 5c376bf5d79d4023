/*
 * Reads three optional extras from the activity's intent. It has to be called after
 * setContentView, when the support action bar exists.
 */
package com.dalrirex.login;

import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Applies the look that LoginView hands to its screens in the intent: "full_screen",
 * "show_text_in_toolbar" and "color_toolbar" (-1 = keep the theme's color).
 */
class ScreenOptions {

    static void apply(AppCompatActivity activity) {
        if (activity.getIntent().getBooleanExtra("full_screen", false))
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getSupportActionBar();
        // Without an action bar, only the full-screen option takes effect.
        if (actionBar == null)
            return;
        actionBar.setDisplayShowTitleEnabled(activity.getIntent().getBooleanExtra("show_text_in_toolbar", true));
        int color = activity.getIntent().getIntExtra("color_toolbar", -1);
        // Color.WHITE is -1 as an int, so passing it also leaves the theme's colour in place.
        if (color != -1)
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }
}

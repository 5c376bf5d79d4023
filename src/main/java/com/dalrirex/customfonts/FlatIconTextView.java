/*
 * A TextView that draws its text with the flaticon font asset, which is loaded once and shared by
 * all instances.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FlatIconTextView extends TextView {
    private static Typeface typeface = null;

    public FlatIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview returns here and keeps the default typeface.
        if (isInEditMode()) {
            return;
        }
        loadTypeface();
    }

    private void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/flaticon.ttf");
        }
        setTypeface(typeface);
    }


}

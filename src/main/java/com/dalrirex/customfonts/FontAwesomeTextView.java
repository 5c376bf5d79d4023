/*
 * A TextView that draws its text with the Font Awesome asset. Both constructors load the font the
 * same way, except in the layout editor, and every instance reuses one static Typeface.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontAwesomeTextView extends TextView {
    private static Typeface typeface = null;



    public FontAwesomeTextView(Context context) {
        super(context);
        // Edit-mode previews skip reading assets, so they render with the default typeface.
        if (isInEditMode()) {
            return;
        }
        loadTypeface();
    }


    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        loadTypeface();
    }

    private void loadTypeface() {
        // The first instance created at runtime reads the asset, and later instances reuse the
        // cached typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fontawesome.ttf");
        }
        setTypeface(typeface);
    }

}

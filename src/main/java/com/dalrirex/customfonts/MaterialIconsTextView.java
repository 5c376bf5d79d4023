/*
 * A TextView that draws its text with the Material Icons font asset. The two-argument constructor
 * goes through the three-argument one, which loads and caches the font outside the layout editor.
 */
package com.dalrirex.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MaterialIconsTextView extends TextView {

    public MaterialIconsTextView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so only the attrs and theme style the view.
        this(context, attrs, 0);
    }

    /**
     * A static field, so the asset is read once per process and then shared by later instances.
     */
    private static Typeface typeface = null;

    private void loadTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MaterialIcons-Regular.ttf");
        }
        setTypeface(typeface);
    }

    public MaterialIconsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        loadTypeface();
    }

}

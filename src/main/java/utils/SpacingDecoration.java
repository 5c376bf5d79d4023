/*
 * Adds a fixed pixel inset to every item through RecyclerView's decoration offsets.
 */
package utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same space (in pixels) on every side of each item of a list or grid.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own offset, so the gap between two items is twice
        // space, while the list edges get it once.
        outRect.set(space, space, space, space);
    }
}

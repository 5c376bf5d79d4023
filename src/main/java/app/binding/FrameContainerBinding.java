/*
 * Binds the frame_container_selector layout, a CoordinatorLayout root holding one FrameLayout.
 * inflate builds the tree and passes it to bind. bind casts the root, finds the frame by ID, and
 * throws if the frame is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.dalrirex.bupee.R;

/**
 * View binding for the frame_container_selector.xml layout.
 */
public final class FrameContainerBinding {
    private final CoordinatorLayout root;

    /**
     * Same object as root, obtained by casting rather than by a lookup.
     */
    public final CoordinatorLayout container;
    public final FrameLayout frameContainer;

    private FrameContainerBinding(CoordinatorLayout root, CoordinatorLayout container, FrameLayout frameContainer) {
        this.root = root;
        this.container = container;
        this.frameContainer = frameContainer;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here. addView attaches when requested and throws if
        // parent is null.
        View root = inflater.inflate(R.layout.frame_container_selector, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static FrameContainerBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast comes first, so a root of another type throws ClassCastException before the
            // frame lookup runs.
            CoordinatorLayout container = (CoordinatorLayout) rootView;
            id = R.id.frame_container;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null)
                break missingId;

            return new FrameContainerBinding((CoordinatorLayout) rootView, container, frameContainer);
        }
        // Only frame_container can be missing, so the message always names that ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

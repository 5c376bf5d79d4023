/*
 * Binds the recycler_list layout, a RelativeLayout root holding one RecyclerView. inflate builds
 * the tree and hands it to bind. bind casts the root, finds the recycler view by ID, and throws if
 * it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dalrirex.bupee.R;

/**
 * View binding for the recycler_list.xml layout.
 */
public final class RecyclerListBinding {
    private final RelativeLayout root;

    /**
     * Same object as root, filled by casting rather than by a lookup.
     */
    public final RelativeLayout container;
    public final RecyclerView recyclerView;

    private RecyclerListBinding(RelativeLayout root, RelativeLayout container, RecyclerView recyclerView) {
        this.root = root;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. addView attaches on request and throws if parent
        // is null.
        View root = inflater.inflate(R.layout.recycler_list, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static RecyclerListBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The cast comes first, so a root of another type throws ClassCastException before the
            // lookup.
            RelativeLayout container = (RelativeLayout) rootView;
            // The ID is list_recycler_view, not recycler_view.
            id = R.id.list_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null)
                break missingId;

            return new RecyclerListBinding((RelativeLayout) rootView, container, recyclerView);
        }
        // The only possible failure is list_recycler_view, which the message names.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

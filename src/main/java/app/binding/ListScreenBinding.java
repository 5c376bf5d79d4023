/*
 * Binds the list_screen layout, a CoordinatorLayout root, to two linear layouts, an extended
 * floating action button, a recycler view, a nested scroll view and a refresh layout. inflate
 * builds the tree and hands it to bind. bind casts the root, then finds each child by ID in order.
 * It returns an instance only when all are present, and otherwise throws naming the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dalrirex.bupee.R;

/**
 * View binding for the list_screen.xml layout.
 */
public final class ListScreenBinding {
    private final CoordinatorLayout root;

    /**
     * Same object as root, filled by casting rootView.
     */
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final ExtendedFloatingActionButton extendedFab;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * Private; bind is the only caller and passes only views it has found.
     */
    private ListScreenBinding(CoordinatorLayout root, CoordinatorLayout coordinatorLayout, LinearLayout firstLayout, LinearLayout secondLayout, ExtendedFloatingActionButton extendedFab, RecyclerView recyclerView, NestedScrollView scrollView, SwipeRefreshLayout swipeRefresh) {
        this.root = root;
        this.coordinatorLayout = coordinatorLayout;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.extendedFab = extendedFab;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.swipeRefresh = swipeRefresh;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent only supplies layout params. addView then attaches
        // if asked, and a null parent with attachToParent true throws there.
        View root = inflater.inflate(R.layout.list_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static ListScreenBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress. If extended_fab and scroll_view are both absent,
        // extended_fab is reported because it is checked first.
        missingId:
        {
            // The cast runs before any lookup, so a non-CoordinatorLayout root fails with
            // ClassCastException rather than the missing-view exception.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = R.id.first_layout;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null)
                break missingId;

            id = R.id.second_layout;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null)
                break missingId;

            id = R.id.extended_fab;
            ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
            if (extendedFab == null)
                break missingId;

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null)
                break missingId;

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null)
                break missingId;

            // The refresh layout's ID is the camelCase swipeRefresh.
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null)
                break missingId;

            return new ListScreenBinding((CoordinatorLayout) rootView, coordinatorLayout, firstLayout, secondLayout, extendedFab, recyclerView, scrollView, swipeRefresh);
        }
        // Turns the int ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

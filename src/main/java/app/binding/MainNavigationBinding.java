/*
 * Binds the activity_main_navigation layout, a ConstraintLayout root holding a fragment container
 * and a bottom navigation view. inflate builds the tree and passes it to bind. bind finds both
 * children by ID, also exposes the root as contentLayout, and throws if either child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dalrirex.bupee.R;

/**
 * View binding for the activity_main_navigation.xml layout.
 */
public final class MainNavigationBinding {
    private final ConstraintLayout root;

    public final FrameLayout fragmentContainer;
    /**
     * Same object as root, because bind casts rootView into it instead of looking it up.
     */
    public final ConstraintLayout contentLayout;
    public final BottomNavigationView bottomNavigation;

    private MainNavigationBinding(ConstraintLayout root, FrameLayout fragmentContainer, ConstraintLayout contentLayout, BottomNavigationView bottomNavigation) {
        this.root = root;
        this.fragmentContainer = fragmentContainer;
        this.contentLayout = contentLayout;
        this.bottomNavigation = bottomNavigation;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static MainNavigationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainNavigationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent only shapes layout params. addView attaches when
        // asked and throws on a null parent.
        View root = inflater.inflate(R.layout.activity_main_navigation, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static MainNavigationBinding bind(View rootView) {
        int id;
        // id holds the ID being looked up, so a break reports fragment_container or
        // bottom_navigation, whichever fails first.
        missingId:
        {
            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null)
                break missingId;

            // The cast sits between the two lookups. A root of the wrong type is thus reported as
            // a missing fragment_container if that view is absent, and as a ClassCastException
            // only if it is found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;
            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null)
                break missingId;

            return new MainNavigationBinding((ConstraintLayout) rootView, fragmentContainer, contentLayout, bottomNavigation);
        }
        // Resolves the failing ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

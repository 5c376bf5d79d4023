/*
 * Three callbacks from the registration screen; both field lists are raw, so receivers cast their
 * elements.
 */
package listeners;

import java.util.ArrayList;

/**
 * Registration screen results: the filled fields, the filled fields of the business form, and the
 * index of a terms check box whose link was clicked.
 */
public interface OnRegisterInsertedListener {
    void onRegisterInserted(ArrayList fields);

    void onDataChanged(ArrayList fields);

    /**
     * index identifies the check box by its position.
     */
    void onLinkClicked(int index);
}

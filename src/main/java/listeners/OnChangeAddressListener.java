/*
 * The list is raw, so receivers cast its elements themselves.
 */
package listeners;

import java.util.ArrayList;

/**
 * The address fields, with their new values, from the change-address screen.
 */
public interface OnChangeAddressListener {
    void onChangeAddress(ArrayList fields);
}

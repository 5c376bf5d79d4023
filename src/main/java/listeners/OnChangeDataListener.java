/*
 * position indexes the account rows, and value is the new text.
 */
package listeners;

/**
 * A new value for the account row at the given index.
 */
public interface OnChangeDataListener {
    void onChangeData(int position, String value);
}

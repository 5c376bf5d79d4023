/*
 * Callback run when the user takes an action, such as a button tap.
 */
package callbacks;

public interface ActionCallback {
    void onAction();
}

/*
 * Callback that ConfirmDialog runs after its cancel button dismisses the dialog.
 */
package dialogs;

public interface CancelListener {
    void onCancel();
}

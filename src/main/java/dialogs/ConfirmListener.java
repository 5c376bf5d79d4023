/*
 * Callback that ConfirmDialog runs after its confirm button dismisses the dialog.
 */
package dialogs;

public interface ConfirmListener {
    void onConfirm();
}

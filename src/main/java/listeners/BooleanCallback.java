/*
 * Callback that receives a single yes-or-no result from an operation.
 */
package listeners;

public interface BooleanCallback {
    void onResult(boolean result);
}

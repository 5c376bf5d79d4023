/*
 * The value is boxed, so receivers must allow for null.
 */
package listeners;

public interface DoubleCallback {
    void onValue(Double value);
}

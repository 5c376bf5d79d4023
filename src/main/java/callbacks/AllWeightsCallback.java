/*
 * Receives every stored weight, with the status code and the first date.
 */
package callbacks;

public interface AllWeightsCallback {
    void onWeightsLoaded(Object entries, int code, String firstDate);
}

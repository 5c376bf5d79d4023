/*
 * Receives one page of measures, the status code and the last page number.
 */
package callbacks;

public interface PagedMeasureCallback {
    void onPageLoaded(Object result, int code, int lastPage);
}

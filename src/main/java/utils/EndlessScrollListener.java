/*
 * Follows the item count across scroll callbacks to decide when to ask for another page.
 * Subclasses implement onLoadMore, and the list must then grow for loading to clear. Position and
 * count come from the given LinearLayoutManager, not from the view.
 */
package utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page of a list when the user scrolls close to its end (fewer than
 * visibleThreshold items left), once per page: it waits for the list to grow before asking again.
 * A list that shrinks starts again from the first page.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    // Items left below the last visible one when the next page is asked for.
    private final int visibleThreshold = 5;
    private final int startingPageIndex = 1;
    /**
     * currentPage is incremented before each onLoadMore, so the first request made here is for
     * page 2.
     */
    private int currentPage = startingPageIndex;
    /**
     * The item count recorded when loading last cleared or when the list shrank.
     */
    private int previousTotalItemCount = 0;
    // True while a page has been asked for and the list has not grown yet.
    private boolean loading = true;

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // On shrink, the page and baseline reset. At zero items loading is set, so the next growth
        // is only recorded and does not trigger a load at once.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPageIndex;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        // Because loading starts true, the first batch only sets the baseline: for example, 20
        // items arrive, previous becomes 20 and loading clears.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // With 20 items and last visible position 15, 15+5=20 is not over 20, so nothing happens.
        // At position 16, 21 > 20, so page 2 is requested and loading stays set until the count
        // passes 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    /** page is the page to load (the first one loaded was 1), totalItemsCount the items shown. */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}

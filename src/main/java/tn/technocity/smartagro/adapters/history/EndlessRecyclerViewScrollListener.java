package tn.technocity.smartagro.adapters.history;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible item comes within visibleThreshold of the end, and does
 * not fire again until the item count grows.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentIndex = 0;
    // The total item count of your dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    private LinearLayoutManager layoutManager;
    /**
     * Amount added to currentIndex per load, so indexStart advances 0, indexDelta, 2*indexDelta
     * and so on.
     */
    private int indexDelta;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int indexDelta) {
        this.layoutManager = layoutManager;
        this.indexDelta = indexDelta;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // If the total item count has shrunk, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentIndex = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            this.doneLoading();
            previousTotalItemCount = totalItemCount;
        }

        // Strictly greater: with 20 items and threshold 5, loading starts once position 16 is
        // visible.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentIndex += this.indexDelta;
            onLoadMore(currentIndex, totalItemCount, recyclerView);
            loading = true;
        }
    }

    protected abstract void doneLoading();

    // Defines the process for actually loading more data based on index
    protected abstract void onLoadMore(int indexStart, int totalItemsCount, RecyclerView view);
}

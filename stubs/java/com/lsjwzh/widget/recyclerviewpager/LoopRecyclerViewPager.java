/*
 * Stand-in for the RecyclerViewPager widget library (not served here): a plain RecyclerView
 * that reports the item it shows. Paging by fling is not simulated.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoopRecyclerViewPager extends RecyclerView {

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriggerOffset(float offset) {
    }

    public void setFlingFactor(float factor) {
    }

    public void setSinglePageFling(boolean singlePageFling) {
    }

    public int getCurrentPosition() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : 0;
    }
}

/*
 * Adds spacing around the items of a grid RecyclerView with spanCount columns, splitting it so
 * that every column gets the same total horizontal offset. With includeEdge the outer edges also
 * get spacing, every item gets bottom spacing, and the first row gets top spacing.
 */
package com.renrimex.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge, topEdgeSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean topEdgeSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.topEdgeSpacing = topEdgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if(!includeEdge) {
            outRect.left = spacing * column / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount && topEdgeSpacing) {
                outRect.top = spacing; // item top
            }
        } else {
            // With spanCount 3 and spacing 30, the left and right offsets are 30 and 10, then 20
            // and 20, then 10 and 30, so each column loses 40.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            if(position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}

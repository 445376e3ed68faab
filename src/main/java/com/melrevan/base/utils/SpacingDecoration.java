/*
 * Spaces grid cells so that columns share each horizontal gap and only rows after the first get a
 * top gap.
 */
package com.melrevan.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing: horizontalSpacing between columns, verticalSpacing between rows, none on the
 * outer edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public SpacingDecoration(int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Any other layout manager is treated as a single column, which gives left and right
        // offsets of 0.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // With 3 columns and spacing 30, column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0. Each gap between cells adds up to 30, and every cell
        // gives up 20.
        outRect.left = column * mHorizontalSpacing / spanCount;
        outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / spanCount;
        if (position >= spanCount) {
            outRect.top = mVerticalSpacing;
        }
    }
}

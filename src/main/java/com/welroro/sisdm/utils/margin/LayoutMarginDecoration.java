package com.welroro.sisdm.utils.margin;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same margin around every cell of a grid with spanCount columns.
 */
public class LayoutMarginDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount, margin;

    public LayoutMarginDecoration(int spanCount, int margin) {
        this.spanCount = spanCount;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION (-1) while a view is being removed, so that view gets no top margin.
        int position = parent.getChildAdapterPosition(view);
        // With margin 8, neighbouring cells sit 16 apart (8 right plus 8 left). Rows sit 8 apart,
        // since only the first row has a top margin.
        outRect.left = margin;
        outRect.right = margin;
        outRect.bottom = margin;
        // only the first row gets a top margin, so rows are not spaced twice
        outRect.top = position >= 0 && position < spanCount ? margin : 0;
    }
}

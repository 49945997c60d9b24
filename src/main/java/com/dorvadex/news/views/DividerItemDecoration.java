/*
 * Draws 1px light-grey lines between the rows of a vertical RecyclerView. getItemOffsets reserves
 * one pixel under each row, and onDraw paints the line into that same space. Both use
 * hasDividerBelow, so the reserved space and the painted lines always match. The last adapter item
 * gets neither.
 */
package com.dorvadex.news.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分割线：两行之间画一条1px的浅灰线，最后一行下面不画
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT = 1; // px
    private static final int DIVIDER_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint();

    public DividerItemDecoration() {
        paint.setColor(DIVIDER_COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDividerBelow(parent, view, state)) {
            // A bottom inset of one pixel opens the gap that onDraw fills.
            outRect.set(0, 0, 0, DIVIDER_HEIGHT);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerBelow(parent, child, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the bottom margin and follows translationY, so the line moves with a
            // row while it animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + DIVIDER_HEIGHT, paint);
        }
    }

    private static boolean hasDividerBelow(RecyclerView parent, View child, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // With 5 items, positions 0 to 3 get a line and 4 doesn't. A view with no adapter
        // position, NO_POSITION, gets none.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}

/*
 * Reserves a gap above each row that continues its group and paints that gap beneath the rows. It
 * uses the same tags and group rule as GroupHeaderDecoration, so a divider and a header never
 * share a row.
 */
package com.evrorix.taodi.lib.groupindex.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A line of the given height in pixels between two items of one group.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private List<String> tags = new ArrayList<>();
    /**
     * The height is in pixels, not scaled by density, and is 0 until set, so no gap appears.
     */
    private int devideHeight;

    public DividerDecoration() {
        paint.setColor(Color.parseColor("#DDDDDD"));
    }

    public DividerDecoration setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public DividerDecoration setDevideHeight(int devideHeight) {
        this.devideHeight = devideHeight;
        return this;
    }

    private boolean hasDivider(int position) {
        // With tags [A, A, B], position 0 is skipped, position 1 gets a divider, and position 2
        // starts group B and gets the header instead; NO_POSITION and positions past the tags get
        // none.
        return position > 0 && position < tags.size() && !GroupHeaderDecoration.isGroupStart(tags, position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasDivider(parent.getChildAdapterPosition(view))) {
            outRect.top = devideHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(parent.getChildAdapterPosition(child))) {
                // Fills exactly the gap that getItemOffsets reserved above the child, between the
                // parent's horizontal padding.
                canvas.drawRect(parent.getPaddingLeft(), child.getTop() - devideHeight,
                        parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            }
        }
    }
}

/*
 * Works in two passes. getItemOffsets leaves room above each group's first row, and onDrawOver
 * paints a background band and the tag text into that room after the rows are drawn. Only attached
 * children are visited, so a header scrolls away with its row. DividerDecoration shares
 * isGroupStart, so both agree on where groups begin.
 */
package com.evrorix.taodi.lib.groupindex.decoration;

import android.content.Context;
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
 * Draws each group's tag as a header above the group's first item. Sizes are in dp; tags are read
 * live, one per adapter position.
 */
public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The tags must line up with adapter positions; they are held by reference, so refilled tags
     * show on the next layout.
     */
    private List<String> tags = new ArrayList<>();
    private int groupHeaderHeight;
    private int groupHeaderLeftPadding;

    public GroupHeaderDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
    }

    public GroupHeaderDecoration setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public GroupHeaderDecoration setGroupHeaderHeight(int groupHeaderHeight) {
        // Converts dp to pixels, truncating: 30 dp at density 2.75 is 82.5, stored as 82.
        this.groupHeaderHeight = (int) (groupHeaderHeight * density);
        return this;
    }

    public GroupHeaderDecoration setGroupHeaderLeftPadding(int groupHeaderLeftPadding) {
        this.groupHeaderLeftPadding = (int) (groupHeaderLeftPadding * density);
        return this;
    }

    /**
     * Tags [A, A, B] give true, false, true; positions outside the list, NO_POSITION included,
     * give false.
     */
    static boolean isGroupStart(List<String> tags, int position) {
        if (position < 0 || position >= tags.size()) {
            return false;
        }
        return position == 0 || !tags.get(position).equals(tags.get(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isGroupStart(tags, parent.getChildAdapterPosition(view))) {
            outRect.top = groupHeaderHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(tags, position)) {
                continue;
            }
            // The band spans the offset reserved above the child.
            int bottom = child.getTop();
            int top = bottom - groupHeaderHeight;
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the text box: with an 84 px header, a font top of -40 and a bottom of 10,
            // the baseline sits 57 px down, leaving 17 px above the ascent and 17 px below the
            // descent.
            float baseline = top + (groupHeaderHeight - metrics.bottom - metrics.top) / 2;
            canvas.drawText(tags.get(position), parent.getPaddingLeft() + groupHeaderLeftPadding, baseline, textPaint);
        }
    }
}

/*
 * Draws the index entries as equal-height cells down the view and maps a touch's y to a cell.
 * During a press or drag it reports each cell's letter and that letter's first position in the
 * tags, which are held by reference and read at each touch. Release or cancel ends the report.
 */
package com.evrorix.taodi.Common.GroupIndexLib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrorix.taodi.lib.groupindex.listener.OnSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters of indexArray from top to bottom; a touch or drag reports the letter under the finger
 * and the position of its first item in the tags.
 */
public class SideBar extends View {
    public String[] indexArray = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> tags = new ArrayList<>();
    private OnSideBarTouchListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#555555"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 dp converted to pixels.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnSideBarTouchListener(List<String> tags, OnSideBarTouchListener listener) {
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 28 entries and a height of 560 px, each cell is 20 px; putting the baseline three
        // quarters down a cell places "↑" at 15 px and "A" at 35 px.
        float cellHeight = (float) getHeight() / indexArray.length;
        for (int i = 0; i < indexArray.length; i++) {
            canvas.drawText(indexArray[i], getWidth() / 2f, cellHeight * (i + 0.75f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // For y = 45 in that 560 px view, 45 / 560 * 28 = 2.25, which truncates to 2,
                // giving "B".
                int index = (int) (event.getY() / getHeight() * indexArray.length);
                // A drag can leave the view, so y can fall below zero or past the height; clamping
                // keeps the index inside the array.
                index = Math.max(0, Math.min(indexArray.length - 1, index));
                String letter = indexArray[index];
                // indexOf returns the first match, which is the group's first row when the tags
                // are sorted by letter.
                listener.onTouch(letter, tags.indexOf(letter));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchEnd();
                return true;
            default:
                return true;
        }
    }
}

/*
 * SideBar calls onTouch on each press or drag step, and onTouchEnd on release or cancel.
 */
package com.evrorix.taodi.lib.groupindex.listener;

public interface OnSideBarTouchListener {
    /**
     * position is that of the letter's first item, or -1 when no item has it.
     */
    void onTouch(String letter, int position);

    void onTouchEnd();
}

/*
 * Gets the clicked row's holder, its item and its adapter position.
 */
package com.evrorix.taodi.lib.groupindex.adapter.listener;

import com.evrorix.taodi.lib.groupindex.adapter.ItemHolder;

public interface ItemClickListener<T> {
    void onItemClick(ItemHolder holder, T item, int index);
}

/*
 * A view holder with no fields of its own; adapters reach the row through itemView.
 */
package com.evrorix.taodi.lib.groupindex.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemHolder extends RecyclerView.ViewHolder {

    public ItemHolder(@NonNull View itemView) {
        super(itemView);
    }
}

/*
 * Binds each QupuItem to an inflated TextView showing its score's title, and sends row clicks to
 * one optional listener with the holder, the item and the current position.
 */
package com.evrorix.taodi.Activity.ui.qupu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorix.taodi.Activity.ui.qupu.item.QupuItem;
import com.evrorix.taodi.lib.groupindex.adapter.ItemHolder;
import com.evrorix.taodi.lib.groupindex.adapter.listener.ItemClickListener;
import com.kuaiyuepu.app.android.R;

import java.util.List;

/**
 * Rows over the caller's own list object, so a refill followed by notifyDataSetChanged shows.
 * The boolean is accepted as HotFragment passes it; no caller gives it a meaning.
 */
public class GroupedQupuAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final Context context;
    private final List<QupuItem> items;
    /**
     * This field is read when a row is clicked, not when it is bound, so a listener set after rows
     * are shown still gets their clicks; while it is null, clicks are ignored.
     */
    private ItemClickListener<QupuItem> onItemClickListener;

    public GroupedQupuAdapter(Context context, List<QupuItem> items, boolean flag) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ItemClickListener<QupuItem> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // that the layout's params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getQupu().getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is asked for at click time because the bound position can be stale
                // after moves or removals; NO_POSITION appears while the row is being removed or a
                // layout is pending, and such clicks are dropped.
                int index = holder.getAdapterPosition();
                if (onItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder, items.get(index), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

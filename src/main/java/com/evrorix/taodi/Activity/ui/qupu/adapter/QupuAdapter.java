/*
 * Adapts a list of Qupu for ListView-style widgets, reusing ArrayAdapter's inflation and row
 * recycling.
 */
package com.evrorix.taodi.Activity.ui.qupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrorix.taodi.model.Qupu;

import java.util.List;

/**
 * A list row per song, showing its title; the resource is a layout whose root is a TextView.
 */
public class QupuAdapter extends ArrayAdapter<Qupu> {

    public QupuAdapter(Context context, int resource, List<Qupu> songs) {
        super(context, resource, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // super has already filled the row with the item's toString(); this replaces that text
        // with the title.
        row.setText(getItem(position).getTitle());
        return row;
    }
}

/*
 * Shows the saved history records as a list and rebuilds it from HistoryStore each time the
 * fragment resumes or a record is deleted. onDataChanged reads the stored JSON array into the
 * history field and wraps the parsed Qupu objects in a new QupuAdapter. The click handlers map
 * list positions back into that same array through loadQupu, so the array and the adapter must
 * always be replaced together. A tap opens ShowActivity for the record. A confirmed long press
 * passes the record to writeHistory with true and then reloads the list.
 */
package com.evrorix.taodi.Activity.qupu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.Activity.ui.qupu.adapter.QupuAdapter;
import com.evrorix.taodi.data.HistoryStore;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    private ListView listView;
    /**
     * Snapshot of the store as last read by onDataChanged. List positions index straight into it,
     * and it stays null until the first onResume.
     */
    private JSONArray history;

    /**
     * Parses the entry again from the snapshot instead of reusing the adapter's objects, so it
     * matches the displayed row only while the snapshot is unchanged since the last onDataChanged.
     */
    private Qupu loadQupu(int position) {
        if(position > history.length()) {
            return null;
        }
        JSONObject qupuJson = history.optJSONObject(position);
        return Qupu.parseJsonObject(qupuJson);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        listView = (ListView) root.findViewById(R.id.songListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i equals the array index, because onDataChanged adds one row per
                // element in array order.
                ShowActivity.start(getContext(), loadQupu(i));
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                //弹出对话框，询问是否删除这条记录
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("要删除这条记录吗？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The final position is captured when the long press happens, so it
                        // indexes the snapshot from that moment. onDataChanged then rereads the
                        // store so the snapshot and the list both reflect the write.
                        HistoryStore.getInstance().writeHistory(loadQupu(position), true);
                        onDataChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
                // Returning true consumes the long press, so the ordinary item click does not fire
                // as well.
                return true;
            }
        });

        return root;
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. It needs listView, which
     * onCreateView sets, so it must run after the view exists.
     */
    public void onDataChanged() {
        this.history = HistoryStore.getInstance().readHistory();
        List<Qupu> qupuList = new ArrayList<>();
        for(int i =0; i < history.length(); i++) {
            Qupu qupu = Qupu.parseJsonObject(history.optJSONObject(i));
            qupuList.add(qupu);
        }

        QupuAdapter adapter = new QupuAdapter(getContext(), R.layout.item_layout, qupuList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up records written while this fragment was not visible.
        onDataChanged();
    }
}

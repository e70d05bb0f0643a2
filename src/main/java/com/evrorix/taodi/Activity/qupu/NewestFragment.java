/*
 * Shows the repository's newest songs as a plain list and shows a toast with the total count
 * whenever that count grows. refreshList replaces qupuList and installs a new QupuAdapter over it,
 * so click positions look up the same list the adapter displays. It runs on each resume and on the
 * list-updated event. The fragment registers for that event in onCreateView and unregisters in
 * onDestroy.
 */
package com.evrorix.taodi.Activity.qupu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.Activity.ui.qupu.adapter.QupuAdapter;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.lib.event.EventCenter;
import com.evrorix.taodi.lib.event.EventListener;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import java.util.List;

public class NewestFragment extends Fragment implements EventListener {
    private ListView listView;
    /**
     * Largest list size announced so far. It starts at 0, so the first nonempty load always shows
     * a toast. For example, successive sizes of 20, 20 and 25 produce toasts for 20 and 25 only.
     */
    private long lastCount = 0;
    List<Qupu> qupuList;

    private void refreshList() {
        final SongRepository songRepository = SongRepository.getInstance();
        // The emptiness check uses the full song list, not the newest list.
        int size = songRepository.getQuPuList().size();
        if(size < 1) {
            return;
        }

        this.qupuList = songRepository.getNewestQuPuList();
        QupuAdapter adapter = new QupuAdapter(getContext(), R.layout.item_layout, this.qupuList);
        listView.setAdapter(adapter);

        long totalCount = this.qupuList.size();
        if(totalCount > this.lastCount) {
            this.lastCount = totalCount;
            Toast.makeText(getContext(), getString(R.string.hint_total_qupu_count, this.lastCount), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleEvent(String event, Bundle data) {
        switch(event) {
            case "qupu_list_updated_event": {
                refreshList();
                break;
            }
            default: {
                break;
            }
        }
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
        // Reuses the history layout because it provides the same songListView.
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        listView = (ListView) root.findViewById(R.id.songListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap whose position falls outside qupuList does nothing.
                if(i < qupuList.size()) {
                    ShowActivity.start(getContext(), qupuList.get(i));
                }
            }
        });

        EventCenter.getInstance().addListener(this);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }
}

/*
 * Shows the full song list grouped by initial letter, with the hot songs as a leading group, in a
 * RecyclerView with group headers, dividers and a side index bar. initList runs once per view and
 * creates the items and tags lists, which the adapter, both decorations and the side bar all hold
 * by reference. refreshList later refills those same list objects in place and notifies the
 * adapter, so the fields must never be reassigned after initList. A refresh happens on every
 * resume and whenever EventCenter delivers the list-updated event. The fragment registers for that
 * event when its view is created and unregisters in onDestroy.
 */
package com.evrorix.taodi.Activity.qupu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrorix.taodi.Activity.ShowActivity;
import com.evrorix.taodi.Activity.ui.qupu.adapter.GroupedQupuAdapter;
import com.evrorix.taodi.Activity.ui.qupu.item.QupuItem;
import com.evrorix.taodi.Common.GroupIndexLib.widget.SideBar;
import com.evrorix.taodi.data.SongRepository;
import com.evrorix.taodi.lib.event.EventCenter;
import com.evrorix.taodi.lib.event.EventListener;
import com.evrorix.taodi.lib.groupindex.adapter.ItemHolder;
import com.evrorix.taodi.lib.groupindex.adapter.listener.ItemClickListener;
import com.evrorix.taodi.lib.groupindex.decoration.DividerDecoration;
import com.evrorix.taodi.lib.groupindex.decoration.GroupHeaderDecoration;
import com.evrorix.taodi.lib.groupindex.listener.OnSideBarTouchListener;
import com.evrorix.taodi.lib.groupindex.sort.LetterSorter;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends Fragment implements EventListener {
    RecyclerView recyclerView;
    SideBar sideBar;
    TextView tipView;

    /**
     * Backing list shared with the adapter. Its contents are replaced while the reference stays
     * the same.
     */
    List<QupuItem> items;
    /**
     * Tags produced by the letter sorter. The same list object is handed to both decorations and
     * the side bar, which read it to draw headers and to resolve index touches.
     */
    List<String> tags;
    GroupedQupuAdapter adapter;

    private void initList() {
        items = new ArrayList<>();
        tags = new ArrayList<>();
        adapter = new GroupedQupuAdapter(getContext(), items, false);
        adapter.setOnItemClickListener(new ItemClickListener<QupuItem>() {
            @Override
            public void onItemClick(ItemHolder holder, QupuItem item, int index) {
                ShowActivity.start(getContext(), item.getQupu());
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both decorations get the shared tags list, so they see every refill made by refreshList
        // without being added again.
        GroupHeaderDecoration headerDecoration = new GroupHeaderDecoration(getContext()).setTags(tags).setGroupHeaderHeight(30).setGroupHeaderLeftPadding(20);
        recyclerView.addItemDecoration(headerDecoration);
        DividerDecoration dividerDecoration = new DividerDecoration().setTags(tags).setDevideHeight(1);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapter(adapter);

        // Replaces the first index entry with the same tag string that refreshList gives hot
        // items, so touching that entry finds the hot group. The two strings must stay identical.
        sideBar.indexArray[0]="热";
        sideBar.setOnSideBarTouchListener(tags, new OnSideBarTouchListener() {
            @Override
            public void onTouch(String letter, int position) {
                HotFragment.this.tipView.setVisibility(View.VISIBLE);
                HotFragment.this.tipView.setText(letter);
                // A position of -1 means the touched letter has no matching group, so only the tip
                // is shown and the list does not scroll.
                if (position != -1) {
                    // An offset of 0 puts the group's first item at the very top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            @Override
            public void onTouchEnd() {
                HotFragment.this.tipView.setVisibility(View.GONE);
            }
        });
    }

    private void refreshList() {
        final SongRepository songRepository = SongRepository.getInstance();
        int size = songRepository.getQuPuList().size();
        // When the repository is empty, the method keeps whatever the list already shows, so a
        // list that was never filled stays empty until a later refresh finds data.
        if(size < 1) {
            return;
        }

        List<QupuItem> hotItems = new ArrayList<>();
        // Hot songs become extra items ahead of the full list. A song that is in both lists
        // therefore appears twice: once in the hot group and once under its letter.
        List<Qupu> hotQupuList = songRepository.getHotQuPuList();
        for(Qupu qupu : hotQupuList) {
            QupuItem item = new QupuItem(qupu);
            item.setTag("热");
            hotItems.add(item);
        }

        List<QupuItem> baseItems = new ArrayList<>();
        List<Qupu> qupuList = songRepository.getQuPuList();
        for (Qupu qupu : qupuList) {
            QupuItem item = new QupuItem(qupu);
            baseItems.add(item);
        }
        // Sorts by title. Only baseItems are sorted, so the hot group keeps the order the
        // repository returns.
        LetterSorter<QupuItem> letterSorter = new LetterSorter<QupuItem>() {
            @Override
            public String sortField(QupuItem item) {
                return item.getQupu().getTitle();
            }
        };
        letterSorter.sortByLetter(baseItems);

        items.clear();
        // Hot items go first and the sorted items follow. The tags below are appended in the same
        // order.
        items.addAll(hotItems);
        items.addAll(baseItems);

        tags.clear();
        tags.addAll(letterSorter.getTags(hotItems));
        tags.addAll(letterSorter.getTags(baseItems));
        // A single notify is enough because the adapter holds the same list that was just
        // refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleEvent(String event, Bundle data) {
        // Only the list-updated event triggers a refresh; every other event string is ignored.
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
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_qupu, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        sideBar = (SideBar) root.findViewById(R.id.side_bar);
        tipView = (TextView) root.findViewById(R.id.tip);

        // Must run after the three views are looked up, because initList configures each of them.
        initList();

        // The listener stays registered until onDestroy, so events can arrive whenever the
        // fragment is alive.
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
        // Refreshing on resume also covers data that arrived before the listener was registered.
        refreshList();
    }

}

/*
 * Drives a search screen whose single list shows one of three things, depending on the query: past
 * keywords when the query is empty, the matching songs, or one request-a-score line when nothing
 * matches. onDataChanged rebuilds the list on every text change and records the active mode in
 * keyword, songResults and historyItems. The click handlers read those fields to decide what a tap
 * means. Tapping a history keyword puts it back in the search box, tapping a song opens
 * ShowActivity and saves the keyword, and a long press on a history entry offers to remove it.
 */
package com.evrorix.taodi.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.evrorix.taodi.Activity.ui.qupu.adapter.QupuAdapter;
import com.evrorix.taodi.core.base.BaseActivity2;
import com.evrorix.taodi.util.StringUtils;
import com.evrorix.taodi.data.SearchHistory;
import com.evrorix.taodi.model.Qupu;
import com.kuaiyuepu.app.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity2 implements SearchView.OnQueryTextListener {
    /**
     * These fields are state shared between onDataChanged and the list listeners; keyword is null
     * exactly when the list shows history.
     */
    private List<String> historyItems = null;
    private List<Qupu> songResults = null;
    private String keyword = null;
    private ListView resultList;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("搜索");
        this.searchView = (SearchView) findViewById(R.id.searchView);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.requestFocus();
        this.resultList = (ListView) findViewById(R.id.songListView);
        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a keyword the list holds history, so the position indexes historyItems.
                // Putting that keyword in the box fires onQueryTextChange, which runs a fresh
                // search.
                if (SearchActivity.this.keyword == null || SearchActivity.this.songResults == null) {
                    SearchActivity.this.searchView.setQuery(SearchActivity.this.historyItems.get(position), false);
                } else if (position < SearchActivity.this.songResults.size()) {
                    ShowActivity.start(SearchActivity.this, SearchActivity.this.songResults.get(position));
                    SearchHistory.getInstance().writeSearchKeyword(SearchActivity.this.keyword);
                } else {
                    // The "not found" entry opens the score request page
                    WebActivity.qiupu(SearchActivity.this);
                }
            }
        });
        this.resultList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Only history entries (shown for an empty query) can be deleted
                if (SearchActivity.this.searchView.getQuery().length() > 0) {
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                builder.setMessage("要删除这条记录吗？");
                builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The entry is passed to writeSearchKeyword with true, then
                        // onDataChanged("") rereads the history so the list positions and
                        // historyItems match again.
                        SearchHistory.getInstance().writeSearchKeyword(SearchActivity.this.historyItems.get(position), true);
                        SearchActivity.this.onDataChanged("");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                builder.create().show();
                return true;
            }
        });
        onDataChanged("");
    }

    /**
     * Example: query "abc" with two matches shows those two songs. With no match, songResults is
     * empty and the list shows one formatted line; position 0 is then not below
     * songResults.size(), so tapping it opens the request page. An empty query clears keyword and
     * lists the history in stored order.
     */
    public void onDataChanged(String query) {
        List<String> arrayList = new ArrayList<>();
        if (StringUtils.notEmpty(query)) {
            this.keyword = query;
            this.songResults = SearchHistory.getInstance().searchSongs(query);
            if (this.songResults.size() > 0) {
                this.resultList.setAdapter(new QupuAdapter(this, R.layout.item_layout, this.songResults));
                return;
            }
            arrayList.add(String.format("《%s》曲谱暂未收录，点击求谱", query));
        } else {
            this.keyword = null;
            JSONArray history = SearchHistory.getInstance().readSearchHistory();
            // optString turns each stored element into text, so every element in the array
            // produces a line.
            for (int i = 0; i < history.length(); i++) {
                arrayList.add(history.optString(i));
            }
            this.historyItems = arrayList;
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.item_text_view, arrayList);
        this.resultList.setAdapter(arrayAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        onDataChanged(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        this.searchView.clearFocus();
        return true;
    }
}

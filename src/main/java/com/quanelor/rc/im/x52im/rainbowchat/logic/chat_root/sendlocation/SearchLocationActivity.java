package com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.x52im.rainbowchat.logic.chat_root.sendlocation.impl.SearchLocationListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字搜索地点：输入的关键字用高德 POI 搜索，点中的地点以 "searchInfo" 返回给上一个界面。
 */
public class SearchLocationActivity extends ActivityRoot {
    private static final String TAG = SearchLocationActivity.class.getSimpleName();

    private final List<PoiItem> results = new ArrayList<>();
    private SearchLocationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatting_search_location_activity);
        EditText input = findViewById(R.id.chatting_search_location_activity_input);
        RecyclerView list = findViewById(R.id.chatting_search_location_activity_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchLocationListAdapter(this, results);
        adapter.setOnItemClickLisenter(position -> {
            Intent data = new Intent();
            data.putExtra("searchInfo", results.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        list.setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
    }

    private void search(String keyword) {
        if (keyword.trim().isEmpty()) {
            results.clear();
            adapter.setList(results, keyword);
            return;
        }
        try {
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
            query.setPageSize(20);
            PoiSearch search = new PoiSearch(this, query);
            search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    results.clear();
                    if (code == 1000 && result != null && result.getPois() != null) {
                        results.addAll(result.getPois());
                    }
                    adapter.setList(results, keyword);
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int code) {
                }
            });
            search.searchPOIAsyn();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}

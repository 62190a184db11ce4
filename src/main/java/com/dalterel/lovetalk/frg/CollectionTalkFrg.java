/*
 * Lists the saved talk entries from AppPrefs in a plain vertical list. The view and adapter are
 * built before the list is loaded, the list is read once each time the view is created, and items
 * have no click handling.
 */
package com.dalterel.lovetalk.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.CollectionTalkDetailAdapter;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CollectionTalkFrg extends BaseFrg {

    public CollectionTalkDetailAdapter adapter;

    @Override
    @Nullable
    @org.jetbrains.annotations.Nullable
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_page, container, false);
        initView(view);
        loadTalkList();
        return view;
    }

    private void loadTalkList() {
        // This is a raw List, so the adapter receives whatever element type AppPrefs returns,
        // without a check.
        List list = AppPrefs.getTalkList();
        // Clearing before adding keeps a reload from doubling the entries. A null or empty saved
        // list ends as an empty adapter and never reaches addAll(list).
        this.adapter.clear();
        if (list == null || list.size() == 0) {
            this.adapter.addAll(new ArrayList<>());
        } else {
            this.adapter.addAll(list);
        }
    }

    private void initView(View view) {
        EasyRecyclerView recyclerView = view.findViewById(R.id.rv_main);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        // 配置适配器
        adapter = new CollectionTalkDetailAdapter(requireContext());
        recyclerView.setAdapter(adapter);
    }
}

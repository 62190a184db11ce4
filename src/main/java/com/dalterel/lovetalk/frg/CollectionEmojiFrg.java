/*
 * Shows saved image addresses from AppPrefs in a three-column grid. onCreateView inflates the
 * page, and initView must run first to create the adapter. loadEmojiList then fills it from
 * getCollected, which subclasses override to show another saved set.
 */
package com.dalterel.lovetalk.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.EmoListAdapter;
import com.dalterel.lovetalk.utils.AppPrefs;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the collected emoji stored in AppPrefs, each a full image address, in a three-column grid.
 */
public class CollectionEmojiFrg extends BaseFrg {

    public EmoListAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_page, container, false);
        initView(view);
        // Runs only when the view is created, so items saved later appear once the view is
        // recreated.
        loadEmojiList();
        return view;
    }

    private void loadEmojiList() {
        this.adapter.clear();
        // The adapter needs a list; row order follows the set's iteration order, which AppPrefs
        // decides.
        this.adapter.addAll(new ArrayList<>(getCollected()));
    }

    protected Set<String> getCollected() {
        return AppPrefs.getEmoCollect();
    }

    private void initView(View view) {
        EasyRecyclerView recyclerView = view.findViewById(R.id.rv_main);

        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false));

        // 配置适配器
        adapter = new EmoListAdapter(requireContext());
        recyclerView.setAdapter(adapter);
    }
}

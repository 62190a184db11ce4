/*
 * Shows the user's saved school entries as a two-column staggered grid. onCreateView builds the
 * grid and adapter first and only then calls loadCollection, so the adapter must exist before
 * loading. The saved collection holds positions into the full list read from the talk.json asset.
 * Tapping a card raises a stored view counter, saves it, and opens the detail page with the tapped
 * entry.
 */
package com.dalterel.lovetalk.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.SchoolDetailAct;
import com.dalterel.lovetalk.adapter.SchoolAdapter;
import com.dalterel.lovetalk.bean.SchoolBean;
import com.dalterel.lovetalk.bean.SchoolCollectionListBean;
import com.dalterel.lovetalk.bean.WatchNumBean;
import com.dalterel.lovetalk.utils.AssetReader;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CollectionSchoolFrg extends BaseFrg {

    public EasyRecyclerView recyclerView;
    public SchoolAdapter adapter;

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_page, container, false);
        initView(view);
        loadCollection();
        return view;
    }

    private void loadCollection() {
        SchoolCollectionListBean schoolList = AppPrefs.getSchoolList();

        // Clearing first means a later load replaces the grid's entries rather than appending to
        // them.
        this.adapter.clear();
        if (schoolList.collection.size() == 0) {
            // With nothing saved, the asset is not read at all, and the adapter is given an empty
            // data set.
            this.adapter.addAll(new ArrayList<SchoolBean>());
        } else {
            String data = new AssetReader().readAsset(requireContext(), "talk.json");
            Type type = new TypeToken<List<SchoolBean>>() {
            }.getType();
            // The asset is parsed again on each load, because the full list is needed to pick out
            // the saved entries.
            List<SchoolBean> schoolBeans = new Gson().fromJson(data, type);
            List<SchoolBean> collected = new ArrayList<>();
            for (Integer item : schoolList.collection) {
                // Saved entries are 1-based, so a stored 3 selects index 2, the third asset entry.
                // The saved order is kept, and a duplicate entry shows twice.
                collected.add(schoolBeans.get(item - 1));
            }
            this.adapter.addAll(collected);
        }
    }

    private void initView(View view) {
        this.recyclerView = view.findViewById(R.id.rv_main);

        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        this.adapter = new SchoolAdapter(getActivity());
        this.recyclerView.setAdapter(this.adapter);

        this.adapter.setOnItemClickListener(position -> {
            WatchNumBean watchNumBean = AppPrefs.getWatchNums();

            // 获取对应位置的值并加1
            int value = watchNumBean.num.get(position);
            // The counter list is indexed by the position in this grid, and the new counts are
            // written back before the detail page opens.
            watchNumBean.num.set(position, value + 1);

            AppPrefs.saveWatchNums(watchNumBean);

            SchoolBean data = this.adapter.getItem(position);
            startActivity(new Intent(requireContext(), SchoolDetailAct.class).putExtra("data", data));
            // Rebinds the tapped card at the same position after the counter has been saved.
            adapter.updateItem(data, position);
        });
    }
}

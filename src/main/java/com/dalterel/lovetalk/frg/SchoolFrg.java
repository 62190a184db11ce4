/*
 * Shows a two-column staggered grid of entries parsed from the bundled asset talk.json. Only
 * certain categories are kept, some are renamed or trimmed, and the list can be narrowed by a
 * search key matched against titles. onCreateView wires the views, then seeds the stored
 * per-position watch counts, then fills the grid with no key. The search button and the keyboard
 * search action reload the grid with the typed text, and clearing the field reloads the full list.
 * Tapping an entry adds one to the stored count at that adapter position and then opens the detail
 * screen with the entry.
 */
package com.dalterel.lovetalk.frg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.SchoolDetailAct;
import com.dalterel.lovetalk.adapter.SchoolAdapter;
import com.dalterel.lovetalk.bean.SchoolBean;
import com.dalterel.lovetalk.bean.WatchNumBean;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.utils.AssetReader;
import com.dalterel.lovetalk.utils.KeyboardUtils;
import com.dalterel.lovetalk.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SchoolFrg extends BaseFrg {
    public AppCompatEditText searchEditText;
    public EasyRecyclerView recyclerView;
    public SchoolAdapter adapter;

    private void initViews(View view) {
        searchEditText = view.findViewById(R.id.et_search);

        recyclerView = view.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new SchoolAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Counts live in one persisted list indexed by adapter position. Each tap reads that list,
        // changes it at one index and writes it back, so initWatchNums must have stored it first,
        // which onCreateView ensures.
        adapter.setOnItemClickListener(position -> {
            WatchNumBean watchNums = AppPrefs.getWatchNums();
            watchNums.num.set(position, watchNums.num.get(position) + 1);
            AppPrefs.saveWatchNums(watchNums);

            SchoolBean data = adapter.getItem(position);
            startActivity(new Intent(requireContext(), SchoolDetailAct.class).putExtra("data", data));
            adapter.updateItem(data, position);
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Other IME actions are ignored but still reported as handled, since the listener
                // returns true for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String content = v.getText().toString();
                    // An empty query does nothing here, because the text watcher below already
                    // reloads the full list when the field is cleared.
                    if (!TextUtils.isEmpty(content)) {
                        loadSchools(content);
                        KeyboardUtils.hideKeyboard(requireContext(), searchEditText);
                    }
                }


                return true;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = searchEditText.getText().toString();
                // This runs on every edit but reloads only when the field has become empty, so
                // typing never searches by itself; a search needs the button or the IME action.
                if (TextUtils.isEmpty(content)) {
                    loadSchools("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        view.findViewById(R.id.tv_search).setOnClickListener(v -> {
            String content = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                loadSchools(content);
                KeyboardUtils.hideKeyboard(requireContext(), searchEditText);
            } else {
                ToastUtils.show(getString(R.string.input_key));
            }
        });
    }

    public final void initWatchNums() {
        WatchNumBean watchNums = AppPrefs.getWatchNums();
        // Counts are seeded only when nothing is stored (getWatchNums returns null then) or the
        // stored list is empty, so existing counts survive later visits.
        if (watchNums == null || watchNums.num.size() <= 0) {
            List<Integer> data = new ArrayList<>();
            for (int i = 0; i < 20; i ++) {
                // Each seed lies between 3000 and 3999: a random 0.4567 scales and truncates to
                // 456, and adding 3000 gives 3456. The loop stores twenty seeds, one each for
                // positions 0 to 19.
                data.add((int) (Math.random() * 1000) + 3000);
            }

            WatchNumBean bean = new WatchNumBean();
            bean.num = data;
            AppPrefs.saveWatchNums(bean);
        }
    }

    public final void loadSchools(String key) {
        AssetReader reader = new AssetReader();
        // The asset is read and parsed again on every call, so the renames and trims below act on
        // fresh objects and never pile up across searches.
        String schoolsString = reader.readAsset(requireContext(), "talk.json");
        // TypeToken keeps the generic element type, which a plain List.class would lose, so Gson
        // builds SchoolBean elements.
        Type type = new TypeToken<List<SchoolBean>>(){}.getType();
        List<SchoolBean> data = new Gson().fromJson(schoolsString, type);
        // keep only selected categories, some of them shown under another title
        List<SchoolBean> wantData = new ArrayList<>();
        // The checks are separate ifs, not else-if, so an entry is added once for each pattern its
        // title contains, and each rename is seen by the checks after it.
        for (SchoolBean schoolBean : data) {
            if (schoolBean.title.contains("共谋与赞美")) {
                schoolBean.title = "对话聊天";
                wantData.add(schoolBean);
            }
            if (schoolBean.title.contains("即时聊天")) {
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("创意表白")) {
                schoolBean.title = "创意话术";
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("真诚表白")) {
                schoolBean.title = "创意话术";
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("聊天不冷场")) {
                schoolBean.title = "幽默聊天";
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("健康问候")) {
                schoolBean.title = "幽默有趣";
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("朋友圈配文")) {
                schoolBean.title = "文案话术";
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("聊天对白")) {
                // This drops the last three talks, so 10 talks become 7; with fewer than three
                // talks, remove throws.
                schoolBean.talk.remove(schoolBean.talk.size() - 1);
                schoolBean.talk.remove(schoolBean.talk.size() - 1);
                schoolBean.talk.remove(schoolBean.talk.size() - 1);
                wantData.add(schoolBean);
            }

            if (schoolBean.title.contains("兴趣声明")) {
                // Only the first two talks are kept, so the entry needs at least two.
                List<SchoolBean.TalkBean> firstTalks = new ArrayList<>();
                firstTalks.add(schoolBean.talk.get(0));
                firstTalks.add(schoolBean.talk.get(1));
                schoolBean.talk = firstTalks;
                wantData.add(schoolBean);
            }
        }

        if (!TextUtils.isEmpty(key)) {
            List<SchoolBean> searchSchoolBean = new ArrayList<>();
            for (SchoolBean schoolBean : wantData) {
                // The key is matched against the title after renaming, so a search hits the shown
                // title rather than the one in the asset.
                if (schoolBean.title.contains(key)) {
                    searchSchoolBean.add(schoolBean);
                }
            }

            // With no match, the toast shows and the grid keeps whatever it listed before.
            if (searchSchoolBean.size() == 0) {
                ToastUtils.show(getString(R.string.no_content));
                return;
            }
            adapter.clear();
            adapter.addAll(searchSchoolBean);
        } else {
            adapter.clear();
            adapter.addAll(wantData);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_page, container, false);
        initViews(view);
        initWatchNums();
        loadSchools("");
        return view;
    }
}

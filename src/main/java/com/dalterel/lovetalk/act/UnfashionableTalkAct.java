/*
 * Shows one talk collection, preferring cached data and using the network to fill gaps. onCreate
 * builds the list views and then loads a fixed talk id. loadTalkDetail reads a cached detail whose
 * filePath drives fetchTalks. fetchTalks shows a cached list, downloads the list text on a
 * background thread and handles the result back on the UI thread. Each network result is saved to
 * the cache, but it is shown, and an error toast is raised, only when there was no cached copy to
 * show.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.TalkDetailAdapter;
import com.dalterel.lovetalk.bean.BaseModel;
import com.dalterel.lovetalk.bean.TalkDetailModel;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.utils.StatusBarHelper;
import com.dalterel.lovetalk.utils.ToastUtils;

import com.dalterel.lovetalk.net.ApiConstants;
import com.dalterel.lovetalk.net.NetUtils;
import com.dalterel.lovetalk.net.RequestCallback;
import com.dalterel.lovetalk.net.TalkApi;

import java.util.List;

public class UnfashionableTalkAct extends BaseAct {

    public EasyRecyclerView talkRecyclerView;
    public TalkDetailAdapter talkAdapter;
    public CoordinatorLayout mainLayout;

    /**
     * Shows the cached detail first, since handleDetail ignores null. The request then refreshes
     * the cache and starts fetchTalks itself only when no cache existed, so the list is not
     * fetched twice.
     */
    private void loadTalkDetail(String talkId) {
        TalkDetailModel cacheValue = AppPrefs.getTalkDetail(talkId);
        handleDetail(cacheValue);
        TalkApi.getTalkDetail(talkId, new RequestCallback() {
            @Override
            public void onSuccess(BaseModel result) {
                TalkDetailModel model = (TalkDetailModel) result;
                if (model.data != null) {
                    AppPrefs.saveCacheValue(talkId, new Gson().toJson(model));
                    if (cacheValue == null) fetchTalks(model.data.filePath);
                } else {
                    if (cacheValue == null) {
                        ToastUtils.show(getString(R.string.connect_error));
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (cacheValue == null) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * jsonUrl is both the address requested and the cache key for the raw list text.
     */
    private void fetchTalks(String jsonUrl) {
        // 先展示缓存，无缓存时才用网络结果刷新列表
        List<TalkJsonBean> cacheTalkList = AppPrefs.getTalkListByKey(jsonUrl);
        showList(cacheTalkList);
        // NetUtils.get returns its text directly, so it runs off the main thread. The result comes
        // back through runOnUiThread because the adapter and views are touched only on the UI
        // thread.
        new Thread(() -> {
            String resultText = NetUtils.get(jsonUrl);
            runOnUiThread(() -> {
                if (!TextUtils.isEmpty(resultText)) {
                    Gson gson = new Gson();
                    List<TalkJsonBean> talkList;
                    try {
                        talkList = gson.fromJson(resultText, new TalkListTypeToken(UnfashionableTalkAct.this).getType());
                    } catch (JsonParseException e) {
                        // Text that is no talk list, such as an error page, counts as no list.
                        talkList = null;
                    }
                    // An empty parsed list counts the same as a failed download. Only a non-empty
                    // list is cached, stored as the raw text under jsonUrl.
                    if (talkList != null && talkList.size() > 0) {
                        AppPrefs.saveCacheEntry(jsonUrl, resultText);
                        if (cacheTalkList == null) showList(talkList);
                    } else {
                        if (cacheTalkList == null)
                            ToastUtils.show(getString(R.string.connect_error));
                    }
                } else {
                    if (cacheTalkList == null) ToastUtils.show(getString(R.string.connect_error));
                }
            });
        }).start();
    }

    private void handleDetail(TalkDetailModel model) {
        if (model != null && model.data != null) fetchTalks(model.data.filePath);
    }

    private void initViews() {
        talkRecyclerView = findViewById(R.id.rv_main);
        talkRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        talkAdapter = new TalkDetailAdapter(this);
        talkRecyclerView.setAdapter(talkAdapter);
        mainLayout = findViewById(R.id.cl_main);
        findViewById(R.id.ib_back).setOnClickListener(view -> onBackPressed());
    }

    /**
     * A null or empty list leaves the current rows and the layout visibility unchanged. Otherwise
     * the rows are cleared and then refilled, so showing the cache and then network data does not
     * duplicate items.
     */
    private void showList(List<TalkJsonBean> talkList) {
        if (talkList != null && talkList.size() > 0) {
            mainLayout.setVisibility(View.VISIBLE);
            talkAdapter.clear();
            talkAdapter.addAll(talkList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unfashionable_layout);
        StatusBarHelper.setTransparent(this, Color.TRANSPARENT, null);
        initViews();
        // The views must exist before loading, because cached data can be shown synchronously
        // inside loadTalkDetail.
        loadTalkDetail(ApiConstants.defaultTalkId);
    }
}

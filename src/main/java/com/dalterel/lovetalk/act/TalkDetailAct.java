package com.dalterel.lovetalk.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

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

import com.dalterel.lovetalk.net.NetUtils;
import com.dalterel.lovetalk.net.RequestCallback;
import com.dalterel.lovetalk.net.TalkApi;

import java.util.List;

/**
 * 此类功能：所有聊天文案的详情页面
 */
public class TalkDetailAct extends BaseAct {

    /**
     * Filled by initViews and wired to onBackPressed.
     */
    public AppCompatImageButton backButton;
    public AppCompatTextView titleText;

    public EasyRecyclerView recyclerView;
    public TalkDetailAdapter adapter;

    /**
     * Static entry point that forwards to the instance loadTalks; the detail callback uses it to
     * load a list from the freshly fetched file path.
     */
    public static void loadTalkList(TalkDetailAct act, String jsonUrl) {
        act.loadTalks(jsonUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.talk_detail_layout);
        //动态设置状态栏颜色
        StatusBarHelper.setColor(this, Color.WHITE, 0);

        //初始化View
        initViews();
        //加载传过来的数据
        loadIntentData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        backButton = findViewById(R.id.ib_back);
        titleText = findViewById(R.id.tv_title);

        recyclerView = findViewById(R.id.rv_main);

        backButton.setOnClickListener(v -> onBackPressed());
        //初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TalkDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载Intent传过来的数据
     */
    private void loadIntentData() {
        //取出Intent传递过来的数据
        Intent intent = getIntent();
        final String title = intent.getStringExtra("name");
        final String cid = intent.getStringExtra("cid");
        //设置标题
        titleText.setText(title);
        //加载列表数据，支持缓存
        fetchTalkDetail(cid);
    }


    /**
     * Loads the talk list for one category id in two stages. A cached detail model, if present,
     * starts loadTalks on its file path right away. The server detail is then fetched, and a valid
     * result is always saved under the cid key, but it is loaded only when no cached model
     * existed. A result that differs from the cache is therefore used only on a later visit,
     * through the saved copy.
     */
    public final void fetchTalkDetail(String cid) {
        //从缓存中取出聊天文案的Json数据文件的链接
        final TalkDetailModel cachedDetailModel = AppPrefs.getTalkDetail(cid);
        // A null or data-less cached model is skipped here by loadTalksFromModel.
        loadTalksFromModel(cachedDetailModel);

        TalkApi.getTalkDetail(cid, new RequestCallback() {
            @Override
            public void onSuccess(BaseModel model) {
                handleDetail((TalkDetailModel) model);
            }

            public void handleDetail(TalkDetailModel detailModel) {
                // Only a detail with data is cached, so an empty response never overwrites a good
                // cached detail.
                if (detailModel.data != null) {
                    AppPrefs.saveCacheValue(cid, new Gson().toJson(detailModel));
                    if (cachedDetailModel == null) {
                        loadTalkList(TalkDetailAct.this, detailModel.data.filePath);
                    }
                } else if (cachedDetailModel == null) {
                    ToastUtils.show(getString(R.string.connect_error));
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // Failure messages from the request layer are shown only when there is no cached
                // detail behind them.
                if (cachedDetailModel == null) {
                    ToastUtils.show(message);
                }
            }
        });
    }


    /**
     * 加载聊天文案列表，先加载缓存中的，在请求网络，动态更新列表
     *
     * @param jsonUrl Json文件链接
     */
    public final void loadTalks(String jsonUrl) {
        //从缓存中取出聊天文案列表
        List<TalkJsonBean> cacheTalks = AppPrefs.getTalkListByKey(jsonUrl);
        // The cached list is shown at once, and showTalks ignores null or empty lists, so a
        // missing cache leaves the list blank until the network answers.
        showTalks(cacheTalks);
        //从网络请求最新的聊天文案列表
        new Thread(() -> {
            // Runs on a new thread because the request blocks, and the result is applied on the
            // main thread.
            final String newJsonData = NetUtils.get(jsonUrl);
            runOnUiThread(() -> {
                // 判断是否有返回数据
                if (!TextUtils.isEmpty(newJsonData)) {
                    List<TalkJsonBean> talks;
                    try {
                        // Inside these lambdas, this still means the activity, so the token is
                        // built with TalkDetailAct; the type token gives Gson the generic
                        // List<TalkJsonBean> type, which a plain class literal cannot express.
                        talks = new Gson().fromJson(
                                newJsonData,
                                new TalkDetailTypeToken(this).getType()
                        );
                    } catch (JsonParseException e) {
                        // Text that is no talk list, such as an error page, counts as no list.
                        talks = null;
                    }
                    // A non-empty parsed list is saved as raw text under the file URL key, so the
                    // next visit shows it from cache.
                    if (talks != null && talks.size() > 0) {
                        //保存缓存
                        AppPrefs.saveCacheEntry(jsonUrl, newJsonData);
                        // A fresh list replaces the screen only when there was no cached list;
                        // otherwise the cache that is now saved is shown on the next visit.
                        if (cacheTalks == null) {
                            showTalks(talks);
                        }
                    } else {
                        if (cacheTalks == null) {
                            ToastUtils.show(getString(R.string.connect_error));
                        }
                    }
                } else {
                    if (cacheTalks == null) {
                        ToastUtils.show(getString(R.string.connect_error));
                    }
                }
            });
        }).start();
    }


    /**
     * 展示聊天列表
     *
     * @param talkJsonBeans 聊天文案列表
     */
    public final void showTalks(List<TalkJsonBean> talkJsonBeans) {
        // The adapter is cleared before adding, so repeated calls replace the list rather than
        // append, and an empty input leaves the current rows alone.
        if (talkJsonBeans != null && talkJsonBeans.size() > 0) {
            //清空列表数据
            adapter.clear();
            //显示列表
            adapter.addAll(talkJsonBeans);
        }
    }

    /**
     * 根据详情数据加载聊天列表
     *
     * @param model TalkDetailModel
     */
    public final void loadTalksFromModel(TalkDetailModel model) {
        //检验数据
        if (model != null && model.data != null) {
            //加载聊天列表
            loadTalks(model.data.filePath);
        }
    }
}

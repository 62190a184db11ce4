/*
 * Home page that shows talk categories grouped into four stages, plus buttons leading to the
 * emoji, avatar and other talk pages. loadTalks first shows the cached response, then asks TalkApi
 * for a fresh one. A non-empty answer replaces the cache but is shown only when no cache existed,
 * so a user who already had a cache sees the new data on the next load. showTalkList reshapes the
 * server's groups into the four stages by filtering and renaming categories. A category tap opens
 * the detail page.
 */
package com.dalterel.lovetalk.frg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.App;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.EmoAct;
import com.dalterel.lovetalk.act.HeadPicAct;
import com.dalterel.lovetalk.act.TalkDetailAct;
import com.dalterel.lovetalk.act.UnfashionableTalkAct;
import com.dalterel.lovetalk.adapter.HomeAdapter;
import com.dalterel.lovetalk.bean.BaseModel;
import com.dalterel.lovetalk.bean.TalkListBean;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.utils.ToastUtils;

import com.dalterel.lovetalk.net.RequestCallback;
import com.dalterel.lovetalk.net.TalkApi;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class HomeFrg extends BaseFrg {
    public EasyRecyclerView recyclerView;
    public HomeAdapter adapter;

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page, container, false);
        initView(view);
        loadTalks();
        return view;
    }

    private void loadTalks() {
        // This is null when nothing has been cached yet, and that null drives every branch in the
        // callback below.
        TalkListBean cache = AppPrefs.getTalkCaCache();

        // 先用缓存展示
        showTalkList(cache);

        TalkApi.getTalks(new RequestCallback() {
            @Override
            public void onSuccess(BaseModel model) {
                handleTalks(((TalkListBean) model));
            }

            @Override
            public void onFailure(String msg, int code) {
                // The failure stays silent when a cached list is already on screen.
                if (cache == null) {
                    ToastUtils.show(msg);
                }
            }

            public void handleTalks(TalkListBean response) {
                if (response.data == null || response.data.size() <= 0) {
                    // 对于请求成功，但数据为空的情况单独处理
                    if (cache == null) {
                        // The app's context, as the page may be gone by the time the answer comes.
                        ToastUtils.show(App.getAppContext().getString(R.string.connect_error));
                    }
                    return;
                }
                // The cache is saved before showTalkList runs, so it keeps the server's category
                // names, and the renaming in showTalkList is applied again each time a list is
                // shown.
                AppPrefs.saveTalkCaCache(new Gson().toJson(response));
                // When a cache exists, the new answer only updates storage, and the screen keeps
                // the cached list until the next load.
                if (cache == null) {
                    showTalkList(response);
                }
            }
        });
    }

    private void initView(View view) {
        this.recyclerView = view.findViewById(R.id.rv_main);

        // 禁止recyclerview滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(linearLayoutManager);

        // 配置适配器
        this.adapter = new HomeAdapter(getActivity());
        // A category tap passes its name as "name" and its id as "cid" to the detail page.
        this.adapter.setListener((name, id) -> startActivity(new Intent(getActivity(), TalkDetailAct.class).putExtra("name", name).putExtra("cid", id)));
        this.recyclerView.setAdapter(this.adapter);

        //表情包点击
        view.findViewById(R.id.fl_emo).setOnClickListener(v -> startActivity(new Intent(getActivity(), EmoAct.class)));

        //头像点击
        view.findViewById(R.id.fl_head).setOnClickListener(v -> startActivity(new Intent(getActivity(), HeadPicAct.class)));
        view.findViewById(R.id.fl_to).setOnClickListener(v -> startActivity(new Intent(getActivity(), UnfashionableTalkAct.class)));

        view.findViewById(R.id.iv_talk).setOnClickListener(v -> {
        });
    }

    public final void showTalkList(TalkListBean response) {
        // A null response means there is no cache yet, so the adapter is left untouched.
        if (response == null) {
            return;
        }

        this.adapter.clear();
        // An empty response clears the list instead of producing four empty stages.
        if (response.data == null || response.data.size() <= 0) {
            this.adapter.addAll(new ArrayList<TalkListBean.DataBean>());
            return;
        }
        // A non-empty response always yields exactly four stage entries, even when a stage ends
        // with no categories.
        List<TalkListBean.DataBean> datas = new ArrayList<>();
        TalkListBean.DataBean stage1 = new TalkListBean.DataBean();
        TalkListBean.DataBean stage2 = new TalkListBean.DataBean();
        TalkListBean.DataBean stage3 = new TalkListBean.DataBean();
        TalkListBean.DataBean stage4 = new TalkListBean.DataBean();
        List<TalkListBean.DataBean.CategoriesBean> stage1data = new ArrayList<>();
        List<TalkListBean.DataBean.CategoriesBean> stage2data = new ArrayList<>();
        List<TalkListBean.DataBean.CategoriesBean> stage3data = new ArrayList<>();
        List<TalkListBean.DataBean.CategoriesBean> stage4data = new ArrayList<>();
        // Server groups are used by index: 0 goes to stage one, 1 to stage two, 2 to stage three
        // and 3 to stage four. Any later groups are ignored, and a missing group leaves its stage
        // empty.
        for (int i = 0; i < response.data.size(); i++) {
            for (int j = 0; j < response.data.get(i).categories.size(); j++) {
                Log.e("CYC","setresponse.data: name="+response.data.get(i).categories.get(j).name);
                if (i == 0) {
                    // Stage one keeps every category of group 0 except those whose name contains
                    // any of these six phrases.
                    if (!response.data.get(i).categories.get(j).name.contains("酒吧开场")
                            && !response.data.get(i).categories.get(j).name.contains("搭讪话术")
                            && !response.data.get(i).categories.get(j).name.contains("场景搭讪")
                            && !response.data.get(i).categories.get(j).name.contains("搭讪惯例")
                            && !response.data.get(i).categories.get(j).name.contains("趣味搭讪")
                            && !response.data.get(i).categories.get(j).name.contains("收号后续")){
                        stage1data.add(response.data.get(i).categories.get(j));
                    }
                } else if (i==1) {
                    // Stage two keeps only names containing one of three phrases, and a name
                    // containing "冷读语录" is renamed to "语录". The rename writes into the response
                    // object itself.
                    if(response.data.get(i).categories.get(j).name.contains("生活分享")
                    || response.data.get(i).categories.get(j).name.contains("有趣话题")
                    || response.data.get(i).categories.get(j).name.contains("冷读语录")){
                        if(response.data.get(i).categories.get(j).name.contains("冷读语录"))
                            response.data.get(i).categories.get(j).name="语录";

                        stage2data.add(response.data.get(i).categories.get(j));
                    }
                } else if (i==3) {
                    // Stage four keeps two kinds of name. One containing "引导追逐" becomes "幽默", and
                    // one containing "正反冷读" becomes "语录". The second check runs on the already
                    // renamed value, so a renamed "幽默" stays as it is.
                    if(response.data.get(i).categories.get(j).name.contains("引导追逐")
                            || response.data.get(i).categories.get(j).name.contains("正反冷读")){
                        if(response.data.get(i).categories.get(j).name.contains("引导追逐"))
                            response.data.get(i).categories.get(j).name="幽默";

                        if(response.data.get(i).categories.get(j).name.contains("正反冷读"))
                            response.data.get(i).categories.get(j).name="语录";
                        stage4data.add(response.data.get(i).categories.get(j));
                    }
                } else if (i==2) {
                    // Stage three keeps all of group 2 except names containing "情感波动".
                    if(!response.data.get(i).categories.get(j).name.contains("情感波动")){
                        stage3data.add(response.data.get(i).categories.get(j));
                    }
                }
            }
        }
        // Fixed titles for stages one to four take the place of the server's group names.
        stage1.name="第一阶段";
        stage1.categories=stage1data;
        stage2.name="第二阶段";
        stage2.categories=stage2data;
        stage3.name="第三阶段";
        stage3.categories=stage3data;
        stage4.name="第四阶段";
        stage4.categories=stage4data;
        datas.add(stage1);
        datas.add(stage2);
        datas.add(stage3);
        datas.add(stage4);
        // The adapter was cleared above, so it ends holding exactly these four stages.
        this.adapter.addAll(datas);
    }
}

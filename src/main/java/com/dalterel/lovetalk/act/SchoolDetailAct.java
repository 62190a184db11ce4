/*
 * Detail screen for a school article. It reads a serialized SchoolBean from the launching intent,
 * shows its title in the header, and fills a vertical list with the bean's talk entries through
 * SchoolDetailAdapter. initViews must run before loadSchoolData because it creates the adapter
 * that loadSchoolData fills.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.SchoolDetailAdapter;
import com.dalterel.lovetalk.bean.SchoolBean;
import com.dalterel.lovetalk.utils.StatusBarHelper;

/**
 * 此类功能：校园文章详情页
 */
public class SchoolDetailAct extends BaseAct {

    public EasyRecyclerView recyclerView;
    /**
     * Created in initViews; loadSchoolData adds the talk entries to it.
     */
    public SchoolDetailAdapter adapter;
    public AppCompatTextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_detail_layout);

        StatusBarHelper.setColor(this, Color.WHITE, 0);

        initViews();
        loadSchoolData();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rv_main);
        titleText = findViewById(R.id.tv_title);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // A vertical LinearLayoutManager gives a single-column scrolling list.
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SchoolDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * 从Intent中取出数据，显示到界面
     */
    public final void loadSchoolData() {
        // The bean travels under the "data" key as a Serializable. If the screen is opened without
        // it, the cast yields null, and the title and list stay empty.
        SchoolBean bean = (SchoolBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            //设置标题
            titleText.setText(bean.title);
            //显示数据
            adapter.addAll(bean.talk);
        }
    }
}

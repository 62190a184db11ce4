/*
 * Profile page made only of navigation rows: collection, feedback, about, two agreement pages,
 * cache clearing and two information lists. It loads no data; each row either starts an activity
 * or clears the cache.
 */
package com.dalterel.lovetalk.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralbenex.base.core.ProtocolActivity;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.AboutAct;
import com.dalterel.lovetalk.act.ConnectAct;
import com.dalterel.lovetalk.act.MyCollectionAct;
import com.dalterel.lovetalk.act.ThirdMessageActivity;
import com.dalterel.lovetalk.utils.CacheCleaner;
import com.dalterel.lovetalk.utils.ToastUtils;

public class MineFrg extends BaseFrg {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_page, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // One Intent is shared by both list rows. Each click overwrites "urlType" before starting
        // it, so the extra always matches the row just tapped.
        Intent intent = new Intent(requireContext(), ThirdMessageActivity.class);
        view.findViewById(R.id.ll_collection).setOnClickListener(v -> startActivity(new Intent(requireContext(), MyCollectionAct.class)));

        view.findViewById(R.id.ll_feed).setOnClickListener(v -> startActivity(new Intent(requireContext(), ConnectAct.class)));

        view.findViewById(R.id.ll_about).setOnClickListener(v -> startActivity(new Intent(requireContext(), AboutAct.class)));

        // Both agreement rows open the same protocol screen, told apart only by the key passed.
        view.findViewById(R.id.ll_user_pro).setOnClickListener(v -> ProtocolActivity.Companion.start(requireContext(), "userAgreement"));
        view.findViewById(R.id.ll_private_pro).setOnClickListener(v -> ProtocolActivity.Companion.start(requireContext(), "privacyNotLogin"));

        view.findViewById(R.id.ll_clear_cache).setOnClickListener(v -> {
            // The toast is shown only after the clear call returns.
            CacheCleaner.clear(requireContext());
            ToastUtils.show(getString(R.string.cache_cleared));
        });
        //个人信息
        view.findViewById(R.id.person_msg).setOnClickListener(v -> {
            intent.putExtra("urlType", "third");//查看第三方信息列表
            startActivity(intent);
        });
        //共享内容清单
        view.findViewById(R.id.three_share).setOnClickListener(v -> {
            intent.putExtra("urlType", "share");//查看第三方共享内容列表
            startActivity(intent);
        });
        view.findViewById(R.id.mine_name).setOnClickListener(v -> {
        });
    }
}

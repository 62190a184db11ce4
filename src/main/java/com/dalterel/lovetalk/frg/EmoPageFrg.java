/*
 * Shows one emoji or avatar group as a three-column grid and lets the user collect or save each
 * image. newInstance packs the host and the group into arguments. onCreateView builds the adapter,
 * then loadEmojiData sets the URL prefix and the items. A tap opens a dialog that either toggles
 * the collection state, in a store chosen by the hosting activity, or starts a permission check
 * that ends in a Glide download handled by DownloadListener.
 */
package com.dalterel.lovetalk.frg;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ralbenex.permissions.PermissionRequest;
import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.EmoAct;
import com.dalterel.lovetalk.adapter.EmoListAdapter;
import com.dalterel.lovetalk.bean.EmojiBean;
import com.dalterel.lovetalk.utils.DialogUtils;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EmoPageFrg extends BaseFrg {
    public EmoListAdapter adapter;
    /**
     * Set by requestPermissions and read only in permissionLauncher's callback, to carry the URL
     * across the permission round-trip.
     */
    public String pendingUrl; // 暂存 URL 的字段

    /**
     * Registered as a field initializer, which meets the AndroidX rule that result launchers are
     * registered before the fragment is created.
     */
    public ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new ActivityResultCallback<Map<String, Boolean>>() {
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            // A single denied permission counts as denial. On the first denial
                            // only the first-launch flag is cleared; later denials lead the user
                            // toward the system settings page.
                            if(result.containsValue(false)){
                                if(AppPrefs.isFirstLaunch()){
                                    AppPrefs.setFirstLaunch(false);
                                }else{
                                    //如果有权限没有授权，需要从设置中开启
                                    openAppSettings();
                                }

                            }else{
                                downloadImage(pendingUrl);
                            }
                        }
                    }
            );

    private void requestPermissions(String url) {
        // 保存 URL 以便回调时使用
        pendingUrl = url;

        // The callback downloads for any result other than 3, and a result of 3 ends without a
        // download. It uses the url captured here, not pendingUrl.
        PermissionRequest.requestImagePermissions(getActivity(), true, true, true, true, true, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer result) {
                if(result != 3){
                    downloadImage(url);
                }
                return null;
            }
        });
    }

    /**
     * host is stored under "host" and becomes the first part of every item URL.
     */
    public static EmoPageFrg newInstance(String host, EmojiBean.DataBean data) {
        // The group is stored as a Serializable under "data" and read back in loadEmojiData.
        // Because it lives in the arguments, the framework keeps it when the fragment is
        // recreated.
        EmoPageFrg fragment = new EmoPageFrg();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        args.putString("host", host);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emo_page, container, false);
        initView(view);
        loadEmojiData();
        return view;
    }

    private void loadEmojiData() {
        Bundle bundle = getArguments();
        // Without arguments the grid simply stays empty.
        if (bundle != null) {
            String host = bundle.getString("host");
            EmojiBean.DataBean data = (EmojiBean.DataBean) bundle.getSerializable("data");
            // Only a slash is added after the group name, and host and name are joined directly.
            // For example, host "H", name "N" and item "x" give the click URL "HN/x".
            this.adapter.setKeyword(host + data.name + "/");
            this.adapter.addAll(data.list);
        }
    }

    private void initView(View view) {
        EasyRecyclerView recyclerView = view.findViewById(R.id.rv_main);

        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false));

        // 配置适配器
        adapter = new EmoListAdapter(requireContext());
        recyclerView.setAdapter(adapter);

        // 设置item点击
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter holds only item names, and the full URL is built from the keyword at
                // click time.
                processEmoji(adapter.getKeyword() + adapter.getItem(position));
            }
        });
    }

    private void downloadImage(String url) {
        // submit() runs the download off the UI thread, and the resulting file goes to the
        // listener rather than to a view.
        Glide.with(requireContext()).download(url).listener(new DownloadListener(this,url)).submit();
    }

    private void processEmoji(String url) {
        boolean isCollected = false;
        // The hosting activity picks the store: EmoAct means the emoji collection, and any other
        // activity means the avatar collection. toggleCollection repeats the same test, so the
        // check and the toggle use one store.
        if (requireActivity() instanceof EmoAct) {
            isCollected = AppPrefs.isEmoCollected(url);//表情
        } else {
            isCollected = AppPrefs.isHeadCollected(url);//头像
        }
        DialogUtils.showCollectDialog(requireContext(), isCollected, url, new DialogUtils.ImageActionListener() {
            @Override
            public boolean toggleCollection(String url) {
                if (requireActivity() instanceof EmoAct) {
                    // The boolean from the store is handed back to the dialog.
                    return AppPrefs.toggleEmoCollect(url);//表情
                } else {
                    return AppPrefs.toggleHeadCollect(url);//头像
                }
            }

            @Override
            public void download(String url) {
                // Saving always goes through the permission request before any download starts.
                requestPermissions(url);
            }
        });
    }

    //打开设置页面
    private void openAppSettings() {
        // Settings open only after the user confirms in the dialog. The package: URI points the
        // system details page at this app.
        DialogUtils.showDeleteDialog(requireContext(),() -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + requireContext().getPackageName());
            intent.setData(uri);
            startActivity(intent);
        });
    }
}

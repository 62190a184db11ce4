/*
 * Main screen that hosts three pages in a ViewPager2 and switches them only through the three
 * bottom tabs, keeping each tab's icon and label selection in step with the page shown. On
 * creation it checks the saved agreement flag and, if the user has not agreed, shows a modal
 * dialog whose two buttons either store consent and start the app's tasks or store refusal and
 * close the screen. The dialog's terms text gets two clickable spans, and both open the protocol
 * screen with different keys.
 */
package com.dalterel.lovetalk.act;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralbenex.base.core.ProtocolActivity;
import com.dalterel.lovetalk.App;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.PageAdapter;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.utils.StatusBarHelper;

/**
 * 应用的主界面逻辑处理
 */
public class MainAct extends BaseAct {

    /**
     * Swiping is disabled in initViews, so the current page changes only through setCurrentItem in
     * the tab listeners.
     */
    public ViewPager2 viewPager;

    public AppCompatImageView homeIcon;
    public AppCompatTextView homeText;

    public AppCompatImageView schoolIcon;
    public AppCompatTextView schoolText;

    public AppCompatImageView mineIcon;
    public AppCompatTextView mineText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //动态修改状态栏颜色
        StatusBarHelper.setTransparent(this, Color.TRANSPARENT, null);

        // Views have to be looked up before the agreement dialog is shown, because initViews also
        // sets the first tab as selected.
        initViews();

        //若未同意用户协议与隐私声明
        if (!AppPrefs.isUserAgree()) {
            // This check runs on every onCreate, so the dialog comes back each launch until the
            // user agrees.
            showAgreementDialog();
        }
    }


    /**
     * 初始化Views
     */
    private void initViews() {
        viewPager = findViewById(R.id.vp_main);
        homeIcon = findViewById(R.id.iv_home);
        homeText = findViewById(R.id.tv_home);
        schoolIcon = findViewById(R.id.iv_school);
        schoolText = findViewById(R.id.tv_school);
        mineIcon = findViewById(R.id.iv_mine);
        mineText = findViewById(R.id.tv_mine);

        //禁止ViewPager滑动
        viewPager.setUserInputEnabled(false);
        //设置ViewPager缓存页面个数
        viewPager.setOffscreenPageLimit(2);
        //设置适配器
        // Swiping is disabled, so pages change only through the bottom tabs. An offscreen limit of
        // 2 keeps all three pages alive once they are created.
        viewPager.setAdapter(new PageAdapter(this));

        //默认选中第一个
        selectHome();

        // Each tab listener updates the selected state first and then jumps to its page without
        // animation; tab index 0, 1 and 2 match the adapter's page order.
        findViewById(R.id.ll_home).setOnClickListener(v -> {
            selectHome();
            viewPager.setCurrentItem(0, false);
        });

        findViewById(R.id.ll_school).setOnClickListener(v -> {
            selectSchool();
            viewPager.setCurrentItem(1, false);
        });

        findViewById(R.id.ll_mine).setOnClickListener(v -> {
            selectMine();
            viewPager.setCurrentItem(2, false);
        });
    }


    /**
     * 选中首页
     */
    public final void selectHome() {
        // The selected state drives the icon and text selectors, and each select method sets all
        // six views so exactly one tab looks active.
        homeIcon.setSelected(true);
        homeText.setSelected(true);
        schoolIcon.setSelected(false);
        schoolText.setSelected(false);
        mineIcon.setSelected(false);
        mineText.setSelected(false);
    }

    /**
     * 选中校园
     */
    public final void selectSchool() {
        homeIcon.setSelected(false);
        homeText.setSelected(false);
        schoolIcon.setSelected(true);
        schoolText.setSelected(true);
        mineIcon.setSelected(false);
        mineText.setSelected(false);
    }

    /**
     * 选中我的
     */
    public final void selectMine() {
        homeIcon.setSelected(false);
        homeText.setSelected(false);
        schoolIcon.setSelected(false);
        schoolText.setSelected(false);
        mineIcon.setSelected(true);
        mineText.setSelected(true);
    }

    /**
     * 展示用户协议内容，询问用户需不需要同意用户协议与隐私声明
     */
    public final void showAgreementDialog() {
        //创建Dialog并展示Dialog
        Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(R.layout.agree_view);
        // Back and outside taps cannot close the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCancelable(false);

        //初始化View与点击事件
        AppCompatTextView contentText = dialog.findViewById(R.id.tv_content);
        // A transparent highlight stops a colored background from flashing behind a span when it
        // is tapped.
        contentText.setHighlightColor(getColor(android.R.color.transparent));
        SpannableStringBuilder str = new SpannableStringBuilder(getResources().getString(R.string.agree_info));
        // Spans are added only for simplified Chinese, where the text is searched for the markers
        // 《用户 and 《隐私. Each span covers the 6 characters from that point, so a marker at index 12
        // becomes clickable over 12 to 18, the length of a bracketed title like 《用户协议》. In other
        // languages the text shows without links.
        if (App.isSimplifiedChinese()) {
            //设置用户协议文本颜色与点击事件
            str.setSpan(new UserAgreementSpan(),
                    str.toString().indexOf("《用户"),
                    str.toString().indexOf("《用户") + 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置隐私声明文本颜色与点击事件
            str.setSpan(new PrivacyPolicySpan(),
                    str.toString().indexOf("《隐私"),
                    str.toString().indexOf("《隐私") + 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //设置文本可点击
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is set before the text so that ClickableSpan taps reach the onClick
        // methods below.
        contentText.setText(str);

        // Consent is saved before App.initAppTasks runs, so later launches skip the dialog.
        dialog.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dialog.dismiss();
            //保存用户同意信息
            AppPrefs.saveUserAgree(true);
            //初始化应用的任务事项
            App.initAppTasks();
        });

        dialog.findViewById(R.id.tv_no_agree).setOnClickListener(v -> {
            dialog.dismiss();
            //保存用户拒绝选择
            AppPrefs.saveUserAgree(false);
            // Refusal is stored as false and the screen is closed, and the dialog appears again on
            // the next launch because the flag is still not true.
            this.finish();
        });

        dialog.show();
    }

    /**
     * 《用户协议》文本点击事件
     */
    public class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // Opens the protocol screen with the user agreement key, using the outer activity as
            // context.
            ProtocolActivity.Companion.start(
                    MainAct.this,
                    "userAgreement"
            );
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only the color is set and super is not called, so the span does not get the default
            // link underline.
            ds.setColor(getResources().getColor(R.color.main));
        }
    }

    /**
     * 《隐私声明》文本点击事件
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // The same protocol screen opens with the privacy key used when no user is logged in.
            ProtocolActivity.Companion.start(
                    MainAct.this,
                    "privacyNotLogin"
            );
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // This matches the agreement span's color so both links look alike.
            ds.setColor(getResources().getColor(R.color.main));
        }
    }
}

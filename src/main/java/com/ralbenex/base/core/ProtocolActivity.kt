/*
 * Shows a legal document such as the privacy policy, user agreement, personal-information notice
 * or third-party sharing notice in a WebView. start passes the chosen type in the "type" extra,
 * and onCreate reads it back with PRIVACY as the fallback. onResumeOnce, which runs on the first
 * resume once the binding exists, sets the title and builds the page URL from the type, app name,
 * device language and an optional channel read from app metadata.
 */
package com.ralbenex.base.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import androidx.annotation.StringDef
import com.ralbenex.base.R
import com.ralbenex.base.databinding.ActivityProtocolBinding
import com.ralbenex.commonbase.base.act.BaseVBActivity
import com.blankj.utilcode.util.MetaDataUtils

class ProtocolActivity : BaseVBActivity<ActivityProtocolBinding>() {
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        ProtocolType.PRIVACY,         // 隐私政策
        ProtocolType.PRIVACY_NOT_LOGIN,// 隐私政策 无需登录
        ProtocolType.USER_AGREEMENT,  // 用户协议
        ProtocolType.USER_INFO,       // 个人信息收集
        ProtocolType.THIRD_SDK        // 第三方sdk共享
    )
    annotation class ProtocolType {
        companion object {
            /**
             * 隐私政策
             */
            const val PRIVACY = "privacy"

            /**
             * 隐私政策 无需登录
             */
            const val PRIVACY_NOT_LOGIN = "privacyNotLogin"

            /**
             * 用户协议
             */
            const val USER_AGREEMENT = "userAgreement"

            /**
             * 个人信息收集
             */
            const val USER_INFO = "userInfo"

            /**
             * 第三方sdk共享
             */
            const val THIRD_SDK = "thirdSDK"
        }
    }


    private var protocolType: String = ProtocolType.PRIVACY

    companion object {

        fun start(context: Context, @ProtocolType type: String) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra("type", type)
            // NEW_TASK lets callers pass a non-activity context, such as BaseApplication.instance,
            // without startActivity throwing.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        protocolType = intent.getStringExtra("type") ?: ProtocolType.PRIVACY
    }

    override fun onResumeOnce() {
        //初始化协议
        binding.ivClose.setOnClickListener { finish() }

        try {
            val settings: WebSettings = binding.webView.settings
            settings.javaScriptEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = false
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            settings.builtInZoomControls = false
            settings.setDatabaseEnabled(true)
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            val userAgent: String = settings.userAgentString
            // The page sees the stock user agent followed by "/" and getAppName().
            settings.userAgentString = userAgent + "/" + BaseApplication.instance.getAppName()
            // 加载协议内容
            var mUrl =
                "https://privacy.vendor.example/app/" + protocolType + "?name=" + BaseApplication.instance.getAppName() + "&os=android"
            binding.tvTitle.setText(
                when (protocolType) {
                    // PRIVACY_NOT_LOGIN has no branch and falls to else, so it shows the privacy
                    // title while still requesting its own path.
                    ProtocolType.PRIVACY -> R.string.protocol_privacy
                    ProtocolType.USER_AGREEMENT -> R.string.protocol_user_agreement
                    ProtocolType.USER_INFO -> R.string.protocol_personal_info_collection
                    ProtocolType.THIRD_SDK -> R.string.protocol_third_party_sharing
                    else -> R.string.protocol_privacy
                }
            )

            // Only two values are sent: zh when the device language is Chinese, otherwise en, so a
            // French device gets en.
            mUrl += if (!BaseApplication.isLocaleLanguageToChinese) {
                "&language=en"
            } else {
                "&language=zh"
            }
            // Missing or blank metadata gives null, so channelNo is left out rather than sent
            // empty.
            val channel = getChannel().takeIf { !getChannel().isNullOrBlank() }
            if (channel != null) {
                mUrl += "&channelNo=$channel"
            }
            binding.webView.loadUrl(mUrl)
        } catch (e: Exception) {
            // Any exception from WebView setup or URL building is printed and shown as a toast,
            // with "error" used when the message is null.
            e.printStackTrace()
            showMessage(e.message ?: "error")
        }
    }

    /**
     * Reads the channel entry from the app's manifest metadata; any lookup failure becomes null.
     */
    fun getChannel(): String? {
        try {
            return MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL")
        } catch (e: Exception) {
            return null
        }
    }
}

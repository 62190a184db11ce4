/*
 * Drives ProtocolActivity through the same start call the app uses and reads the URL its WebView
 * was told to load. The URL is made of a type path, the app name, the OS, a language taken from
 * the locale and, unless blank, a channel from the manifest meta-data. Every controller opened is
 * kept so tearDown can take it through pause, stop and destroy.
 */
package com.ralbenex.base

import android.content.pm.PackageManager
import com.blankj.utilcode.util.Utils
import com.ralbenex.base.core.ProtocolActivity
import com.ralbenex.base.core.ProtocolActivity.ProtocolType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

private const val PAGE = "https://privacy.vendor.example/app/"

@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {
    /**
     * A getter, so every use returns the application of the running test's environment rather than
     * one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by open. tearDown walks it, so every activity a test creates is destroyed, including
     * the several that titlePerType opens.
     */
    private val opened = mutableListOf<ActivityController<ProtocolActivity>>()

    @Before
    fun setUp() {
        Utils.init(app) // utilcode keeps the first Application it saw
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
    }

    /** As MainAct and MineFrg open it. */
    private fun open(type: String): ProtocolActivity {
        // start only launches an intent. The test takes that intent from the shadow application
        // and builds the activity from it, so the activity gets exactly the extras start put in.
        ProtocolActivity.start(app, type)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(ProtocolActivity::class.java, intent).also { opened += it }.setup().get()
    }

    /**
     * The last URL passed to loadUrl, as recorded by the shadow WebView; null before any load.
     */
    private fun ProtocolActivity.url() = shadowOf(binding.webView).lastLoadedUrl

    @Test
    fun userAgreement_titledAndLoadedWithChannel_closeFinishes() {
        val activity = open(ProtocolType.USER_AGREEMENT)
        assertEquals("用户协议", activity.binding.tvTitle.text.toString())
        // Under the default configuration the locale is English and the manifest channel is
        // official, so all four query parameters appear, in this order.
        assertEquals(PAGE + "userAgreement?name=lystlovetalk&os=android&language=en&channelNo=official", activity.url())
        val settings = activity.binding.webView.settings
        // Both JavaScript and DOM storage must be on, and the user agent must end with a slash
        // followed by the app name.
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        assertTrue(settings.userAgentString.endsWith("/lystlovetalk"))

        activity.binding.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun titlePerType_privacyNotLoginSharesPrivacyTitle() {
        mapOf(
            ProtocolType.PRIVACY to "隐私政策",
            ProtocolType.PRIVACY_NOT_LOGIN to "隐私政策",
            ProtocolType.USER_INFO to "个人信息收集清单",
            ProtocolType.THIRD_SDK to "第三方信息共享清单",
        ).forEach { (type, title) ->
            val activity = open(type)
            assertEquals(title, activity.binding.tvTitle.text.toString())
            // Each type string is also the path segment after the page base, directly followed by
            // the query.
            assertTrue(activity.url()!!.startsWith("$PAGE$type?"))
        }
    }

    @Test
    fun blankChannel_isLeftOutOfUrl() {
        // Writes a whitespace-only channel into the package info that the shadow package manager
        // serves, since the manifest cannot be edited at run time.
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", " ")
        // Confirms the blank value is what getApplicationInfo now returns with GET_META_DATA, so
        // the URL check below really exercises the blank case.
        assertEquals(" ", app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            .metaData.getString("UMENG_CHANNEL"))
        // A value made only of whitespace counts as blank, so channelNo is dropped entirely and
        // the query ends at language.
        assertEquals(PAGE + "privacy?name=lystlovetalk&os=android&language=en", open(ProtocolType.PRIVACY).url())
    }
}

/**
 * The language flag is read once per class loader, so the Chinese case runs in a sandbox of its own
 * (the extra instrumented package only keys a separate sandbox).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN", instrumentedPackages = ["com.ralbenex.base.core"])
class ProtocolActivityChineseTest {
    @Test
    fun chineseLocale_asksForChinesePage() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        // Built without an intent, so there is no type extra and the activity shows the privacy
        // page.
        val activity = Robolectric.buildActivity(ProtocolActivity::class.java).setup().get()
        // The zh-rCN qualifier turns the language parameter into zh; the rest matches the English
        // privacy URL.
        assertEquals(PAGE + "privacy?name=lystlovetalk&os=android&language=zh&channelNo=official",
            shadowOf(activity.binding.webView).lastLoadedUrl)
    }
}

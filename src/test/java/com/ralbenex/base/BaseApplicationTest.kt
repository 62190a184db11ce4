/*
 * Checks BaseApplication's start-up against a subclass that only counts its hooks. On the first
 * start the instance is registered, logging is off and the app hook runs once, while the debug
 * hook waits for privacy consent. Invoking the consent action stores the privacy flag in MMKV and
 * runs the debug hook at once. A second onCreate then finds the flag and runs both hooks again.
 */
package com.ralbenex.base

import com.blankj.utilcode.util.LogUtils
import com.ralbenex.base.core.BaseApplication
import com.ralbenex.base.core.PrivacyConfirmAction
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Counts the hooks BaseApplication.onCreate runs. */
class RecordingApp : BaseApplication() {
    /**
     * Raised by onAppInit; the test expects one increase for each onCreate.
     */
    var appInits = 0
    var debugInits = 0
    override fun getAppName() = "lystlovetalk"
    override fun onAppInit() { appInits++ }
    override fun onDebugInit() { debugInits++ }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = RecordingApp::class)
class BaseApplicationTest {

    @Test
    fun startUp_setsUpAndRunsDebugInitOnlyOnceConsentIsStored() {
        val app = RuntimeEnvironment.getApplication() as RecordingApp
        assertSame(app, BaseApplication.instance)
        assertFalse(LogUtils.getConfig().isLogSwitch)
        assertEquals(1, app.appInits)
        assertEquals(0, app.debugInits)

        // Stands for the user accepting the privacy prompt; the debug hook runs immediately,
        // without waiting for a restart.
        PrivacyConfirmAction.invoke()
        assertTrue(MMKV.defaultMMKV().decodeBool("privacy", false))
        assertEquals(1, app.debugInits)

        // the next start finds consent stored
        LogUtils.getConfig().setLogSwitch(true)
        // Logging was switched on just before, so the check below shows onCreate turning it off
        // again rather than keeping the earlier state.
        app.onCreate()
        assertFalse(LogUtils.getConfig().isLogSwitch)
        assertEquals(2, app.appInits)
        assertEquals(2, app.debugInits)
    }
}

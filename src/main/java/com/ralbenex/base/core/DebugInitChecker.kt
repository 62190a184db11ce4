/*
 * Reads the stored boolean on every call, so consent given during a session counts at once; an
 * absent value means false.
 */
package com.ralbenex.base.core

import com.tencent.mmkv.MMKV

/**
 * Tells BaseApplication whether onDebugInit may run at start-up: only once the user has confirmed
 * the privacy policy (PrivacyConfirmAction stores "privacy").
 */
object DebugInitChecker {

    @JvmStatic
    fun isEnabled(): Boolean = MMKV.defaultMMKV().decodeBool("privacy", false)
}

/*
 * Being a () -> Unit object, it can be passed as a plain callback and invoked like a function.
 */
package com.ralbenex.base.core

import com.tencent.mmkv.MMKV

internal object PrivacyConfirmAction : () -> Unit {
    override fun invoke() {
        // Consent is stored first. onDebugInit may already have run once at startup.
        MMKV.defaultMMKV().encode("privacy", true)
        BaseApplication.instance.onDebugInit()
    }
}

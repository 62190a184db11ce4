/*
 * Process-wide setup: stores itself in instance, initialises MMKV, turns LogUtils output off, then
 * calls onAppInit and, only if DebugInitChecker.isEnabled() is true, onDebugInit.
 */
package com.ralbenex.base.core

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import java.util.Locale

abstract class BaseApplication : Application() {

    companion object {
        lateinit var instance: BaseApplication

        /**
         * 获取当前设备是否为中文环境
         */
        val isLocaleLanguageToChinese by lazy {
            // Computed once on first read, so a later locale change is not seen; the three Chinese
            // locales share the language code zh, so any zh locale matches.
            Locale.getDefault().language == Locale.CHINESE.language || Locale.getDefault().language == Locale.SIMPLIFIED_CHINESE.language || Locale.getDefault().language == Locale.TRADITIONAL_CHINESE.language
        }
    }


    abstract fun getAppName(): String

    open fun onAppInit() {

    }

    /**
     * 满足调试初始化条件时执行，确认隐私政策后也会执行
     */
    open fun onDebugInit() {

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // 配置 系统生成日志配置
        LogUtils.getConfig().setLogSwitch(false)
        onAppInit()
        if (DebugInitChecker.isEnabled()) onDebugInit()
    }
}

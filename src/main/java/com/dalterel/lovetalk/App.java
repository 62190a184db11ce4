/*
 * Keeps a static reference to the application for global context access, and runs startup tasks
 * during creation only when the stored user agreement is set.
 */
package com.dalterel.lovetalk;

import android.content.Context;

import com.ralbenex.base.core.BaseApplication;
import com.dalterel.lovetalk.utils.AppPrefs;

import java.util.Locale;

public class App extends BaseApplication {
    public static boolean isSimplifiedChinese() {

        // Only language codes are compared, so any Chinese locale, including traditional ones,
        // returns true.
        return Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage());

    }

    public static App instance;

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (AppPrefs.isUserAgree()) {
            initAppTasks();
        }
    }

    @Override
    public String getAppName() {
        return "lystlovetalk";
    }
    public static void initAppTasks() {
    }
}

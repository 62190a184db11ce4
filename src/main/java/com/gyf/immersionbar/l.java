package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Any other object leaves c null; every other method then skips its work or returns null.
 */
public class l implements Runnable {

    public j c;//沉浸式实现类
    public int f;//刘海屏高度
    public d d;

    /**
     * 构造函数
     *
     * @param object 传入Activity或者Fragment
     */
    public l(Object object) {
        if (object instanceof Activity) {
            if (c == null) {
                c = new j((Activity) object);
            }
        } else if (object instanceof Fragment) {
            if (c == null) {
                // DialogFragment is checked first because it is also a Fragment and needs its own
                // constructor.
                if (object instanceof DialogFragment) {
                    c = new j((DialogFragment) object);
                } else {
                    c = new j((Fragment) object);
                }
            }
        } else if (object instanceof android.app.Fragment) {
            if (c == null) {
                if (object instanceof android.app.DialogFragment) {
                    c = new j((android.app.DialogFragment) object);
                } else {
                    c = new j((android.app.Fragment) object);
                }
            }
        }
    }

    /**
     * 配置变化后的检查
     */
    public final void a(Configuration newConfig) {
        if (c != null && c.J()) {
            c.t();
        }
    }

    public j b() {
        return c;
    }

    /**
     * 配置变化
     */
    public void c(Configuration newConfig) {
        a(newConfig);
    }

    /**
     * 配置更新，先交给实现类处理
     */
    public void d(Configuration newConfig) {
        if (c != null) {
            // c.O receives the new configuration before the check in a() runs.
            c.O(newConfig);
            a(newConfig);
        }
    }

    /**
     * 取消,回收
     */
    public void e() {
        if (d != null) {
            d = null;
        }
        if (c != null) {
            // c.P() runs before c is cleared, so a second e() call finds null and does nothing.
            c.P();
            c = null;
        }
    }

    public void f() {
        if (c != null) {
            c.Q();
        }
    }


    @Override
    public void run() {
        if (c != null && c.r() != null) {
            Activity activity = c.r();
            a_2 barInfo = new a_2(activity);
            d.g(barInfo.j());
            d.b(barInfo.l());
            d.c(barInfo.d());
            d.d(barInfo.g());
            d.a(barInfo.a());
            boolean isNotchScreen = NotchUtils.hasNotchScreen(activity);
            d.f(isNotchScreen);
            // The height is looked up only while f is 0, then cached; a notch reporting 0 is
            // looked up on every run.
            if (isNotchScreen && f == 0) {
                f = NotchUtils.getNotchHeight(activity);
                d.e(f);
            }
            throw null;
        }
    }
}

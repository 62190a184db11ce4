/*
 * Compares talk lists by joining each item's content in order and checking string equality, so
 * order counts but item boundaries don't: ab,c equals a,bc.
 */
package com.dalterel.lovetalk.utils;

import com.dalterel.lovetalk.bean.TalkJsonBean;

import java.util.List;

public abstract class TalkListUtils {
    public static boolean isSameContent(List<TalkJsonBean.ListBean> list1, List<TalkJsonBean.ListBean> list2) {
        return joinContent(list1).equals(joinContent(list2));
    }

    public static String joinContent(List<TalkJsonBean.ListBean> data) {
        StringBuilder sb = new StringBuilder();
        for (TalkJsonBean.ListBean l : data) {
            sb.append(l.content);
        }

        return sb.toString();
    }
}

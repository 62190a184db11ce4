/*
 * Wraps one private SharedPreferences file named app_data in static helpers. The Emo and Head
 * collect sets are stored as string sets. Talk lists, the Tu talk list, school collections, watch
 * counts and cached payloads are stored as Gson JSON strings, under fixed keys or keys the caller
 * supplies. Each toggle is a read-modify-write: it loads the current value, flips membership,
 * saves the whole value back and returns the new state. Every write goes through apply, so it is
 * queued to disk asynchronously.
 */
package com.dalterel.lovetalk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArraySet;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalterel.lovetalk.App;
import com.dalterel.lovetalk.bean.EmojiBean;
import com.dalterel.lovetalk.bean.SchoolCollectionListBean;
import com.dalterel.lovetalk.bean.TalkDetailModel;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.bean.TalkListBean;
import com.dalterel.lovetalk.bean.WatchNumBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AppPrefs {
    private static final String HEAD_CACHE = "head_cache";
    private static final String HEAD_COLL = "head_coll";
    private static final String EMO_CACHE = "emo_cache";
    private static final String EMO_COLL = "emo_coll";
    private static final String TALK_STRING = "talk_string";
    private static final String TU_TALK_STRING = "tu_talk_string";
    private static final String TALK_CA_CACHE = "talk_ca_cache";
    private static final String SCHOOL_LIST = "school_list";
    private static final String FIRST = "first";
    private static final String NUM_LIST = "num_list";
    /**
     * The preferences are opened once, when the class is first used, so App.getAppContext must
     * already return a context by then.
     */
    public static SharedPreferences prefs = App.getAppContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);

    /**
     * Returns true when the item is collected after the call and false when it was removed. The
     * set from getEmoCollect is a copy, which matters because a set returned by SharedPreferences
     * must not be modified in place.
     */
    public static boolean toggleEmoCollect(String data) {
        Set<String> collect = getEmoCollect();
        if (collect.contains(data)) {
            collect.remove(data);
            saveEmoCollect(collect);
            return false;
        } else {
            collect.add(data);
            saveEmoCollect(collect);
            return true;
        }
    }

    public static boolean isEmoCollected(String data) {
        return getEmoCollect().contains(data);
    }

    public static boolean isHeadCollected(String data) {
        return getHeadCollect().contains(data);
    }

    public static boolean toggleHeadCollect(String data) {
        Set<String> collect = getHeadCollect();
        if (collect.contains(data)) {
            collect.remove(data);
            saveHeadCollect(collect);
            return false;
        } else {
            collect.add(data);
            saveHeadCollect(collect);
            return true;
        }
    }

    /**
     * A list counts as already collected when its joined content equals that of a stored entry.
     * New entries go to index 0, so the stored list reads newest first. Returns true when the list
     * was added and false when it was removed.
     */
    public static boolean toggleTalkCollect(List<TalkJsonBean.ListBean> data) {
        int index = indexOfTalk(data);
        List<TalkJsonBean> talkList = getTalkList();
        if (index < 0) {
            TalkJsonBean bean = new TalkJsonBean();
            bean.list = data;
            talkList.add(0, bean);
            saveTalkList(talkList);
            return true;
        } else {
            talkList.remove(index);
            saveTalkList(talkList);
            return false;
        }
    }

    /**
     * Follows the same flow as toggleTalkCollect on a second list under its own key, so collecting
     * in one list leaves the other untouched.
     */
    public static boolean toggleTuTalkCollect(List<TalkJsonBean.ListBean> data) {
        int index = indexOfTuTalk(data);
        List<TalkJsonBean> talkList = getTuTalkList();
        if (index < 0) {
            TalkJsonBean bean = new TalkJsonBean();
            bean.list = data;
            talkList.add(0, bean);
            saveTuTalkList(talkList);
            return true;
        } else {
            talkList.remove(index);
            saveTuTalkList(talkList);
            return false;
        }
    }

    public static void saveTalkCaCache(String data) {
        edit().putString(TALK_CA_CACHE, data).apply();
    }

    public static void saveEmoCache(String data) {
        edit().putString(EMO_CACHE, data).apply();
    }

    public static void saveHeadCache(String data) {
        edit().putString(HEAD_CACHE, data).apply();
    }

    public static void setFirstLaunch(boolean data) {
        edit().putBoolean(FIRST, data).apply();
    }

    public static void saveSchoolList(SchoolCollectionListBean data) {
        String str = new Gson().toJson(data);
        edit().putString(SCHOOL_LIST, str).apply();
    }

    public static void saveTalkList(List<TalkJsonBean> data) {
        String str = new Gson().toJson(data);
        edit().putString(TALK_STRING, str).apply();
    }

    public static void saveTuTalkList(List<TalkJsonBean> data) {
        String str = new Gson().toJson(data);
        edit().putString(TU_TALK_STRING, str).apply();
    }

    /**
     * Stores a raw string under a key the caller chooses, which getTalkDetail and getTalkListByKey
     * read back; reusing one of the fixed keys above would overwrite that value.
     */
    public static void saveCacheValue(String key, String data) {
        edit().putString(key, data).apply();
    }

    public static void saveCacheEntry(String entryKey, String data) {
        edit().putString(entryKey, data).apply();
    }

    /**
     * A linear scan returns the first index whose entry has the same joined content, or -1 when
     * none does, including when nothing is stored.
     */
    public static int indexOfTuTalk(List<TalkJsonBean.ListBean> data) {
        int result = -1;

        List<TalkJsonBean> talkList = getTuTalkList();
        for (int i = 0; i < talkList.size(); i ++) {
            TalkJsonBean bean = talkList.get(i);
            if (TalkListUtils.isSameContent(bean.list, data)) {
                result = i;
                break;
            }
        }

        return result;
    }
    public static int indexOfTalk(List<TalkJsonBean.ListBean> data) {
        int result = -1;

        List<TalkJsonBean> talkList = getTalkList();
        for (int i = 0; i < talkList.size(); i ++) {
            TalkJsonBean bean = talkList.get(i);
            if (TalkListUtils.isSameContent(bean.list, data)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * A missing or empty stored string gives a new empty list instead of null, so the toggles can
     * add and remove without checks; each call parses a fresh list.
     */
    public static List<TalkJsonBean> getTalkList() {
        String talkString = getTalkString();
        if (TextUtils.isEmpty(talkString)) {
            return new ArrayList<>();
        }

        Type type = new TypeToken<List<TalkJsonBean>>(){}.getType();
        return new Gson().fromJson(talkString, type);
    }

    public static List<TalkJsonBean> getTuTalkList() {
        String talkString = getTuTalkString();
        if (TextUtils.isEmpty(talkString)) {
            return new ArrayList<>();
        }

        Type type = new TypeToken<List<TalkJsonBean>>(){}.getType();
        return new Gson().fromJson(talkString, type);
    }

    public static String getTalkString() {
        return prefs.getString(TALK_STRING, "");
    }

    public static String getTuTalkString() {
        return prefs.getString(TU_TALK_STRING, "");
    }

    public static SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Returns null when nothing is cached, so callers must check before use.
     */
    public static EmojiBean getEmoCache() {
        String res = prefs.getString(EMO_CACHE, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        return new Gson().fromJson(res, EmojiBean.class);
    }

    public static Set<String> getEmoCollect() {
        // The stored set is copied into a new ArraySet so callers can change the result, and the
        // empty default covers a missing key.
        return new ArraySet<>(prefs.getStringSet(EMO_COLL, new ArraySet<>()));
    }

    public static EmojiBean getHeadCache() {
        String res = prefs.getString(HEAD_CACHE, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        return new Gson().fromJson(res, EmojiBean.class);
    }

    public static Set<String> getHeadCollect() {
        return new ArraySet<>(prefs.getStringSet(HEAD_COLL, new ArraySet<>()));
    }

    /**
     * Unlike the caches, a missing value yields a bean with an empty collection list rather than
     * null.
     */
    public static SchoolCollectionListBean getSchoolList() {
        String res = prefs.getString(SCHOOL_LIST, "");
        if (TextUtils.isEmpty(res)) {
            SchoolCollectionListBean bean = new SchoolCollectionListBean();
            bean.collection = new ArrayList<>();
            return bean;
        }

        return new Gson().fromJson(res, SchoolCollectionListBean.class);
    }

    public static TalkListBean getTalkCaCache() {
        String res = prefs.getString(TALK_CA_CACHE, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        return new Gson().fromJson(res, TalkListBean.class);
    }

    public static TalkDetailModel getTalkDetail(String key) {
        String res = prefs.getString(key, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        return new Gson().fromJson(res, TalkDetailModel.class);
    }

    /**
     * Returns null for a missing key, whereas getTalkList returns an empty list.
     */
    public static List<TalkJsonBean> getTalkListByKey(String key) {
        String res = prefs.getString(key, "");
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        Type type = new TypeToken<List<TalkJsonBean>>(){}.getType();

        return new Gson().fromJson(res, type);
    }

    private static final String USER_AGREE = "userAgree";
    public static void saveUserAgree(boolean data){ prefs.edit().putBoolean(USER_AGREE, data).apply();}
    /**
     * Defaults to false until saveUserAgree(true) is stored.
     */
    public static boolean isUserAgree(){return prefs.getBoolean(USER_AGREE, false);}

    public static void saveWatchNums(WatchNumBean data) {
        String str = new Gson().toJson(data);
        edit().putString(NUM_LIST, str).apply();
    }

    /**
     * There is no empty check here: Gson turns the empty default into null, so this returns null
     * until saveWatchNums has run, which is why initWatchNums tests for null.
     */
    public static WatchNumBean getWatchNums() {
        String res = prefs.getString(NUM_LIST, "");
        return new Gson().fromJson(res, WatchNumBean.class);
    }

    /**
     * Defaults to true until setFirstLaunch(false) is stored.
     */
    public static boolean isFirstLaunch() {
        return prefs.getBoolean(FIRST, true);
    }

    public static void saveEmoCollect(Set<String> data) {
        edit().remove(EMO_COLL).putStringSet(EMO_COLL, data).apply();
    }

    public static void saveHeadCollect(Set<String> data) {
        edit().putStringSet(HEAD_COLL, data).apply();
    }

}

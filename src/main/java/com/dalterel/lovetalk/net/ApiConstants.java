/*
 * The URLs are built once when the class loads, so the lovetalk.api.host property must be set
 * before first use; later changes leave them unchanged.
 */
package com.dalterel.lovetalk.net;

/**
 * 内容服务器的地址。主机由系统属性 lovetalk.api.host 设置，默认指向本机的 8866 端口。
 */
public class ApiConstants {

    public static final String HOST = System.getProperty("lovetalk.api.host", "http://127.0.0.1:8866");

    /**
     * 聊天文案分类列表
     */
    public static final String TALK_LIST_URL = HOST + "/api/talk/categories";

    /**
     * 分类详情，后接分类的 cid
     */
    public static final String TALK_DETAIL_URL = HOST + "/api/talk/detail?cid=";

    /**
     * Fixed Json files under the same host.
     */
    public static final String EMOJI_URL = HOST + "/emoji/emoji.json";

    public static final String HEAD_URL = HOST + "/head/head.json";

    /**
     * 土味情话页面所用分类的 cid
     */
    public static final String defaultTalkId = "tu_talk";
}

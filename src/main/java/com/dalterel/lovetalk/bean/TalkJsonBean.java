/*
 * Gson shape of one talk; TalkDetailSubAdapter shows each ListBean line as a bubble.
 */
package com.dalterel.lovetalk.bean;

import java.util.List;

/**
 * 一段聊天文案，list 为其中的每一句
 */
public class TalkJsonBean {

    public List<ListBean> list;

    public static class ListBean {
        /**
         * 0 为发出的一句，1 为收到的一句
         */
        public int type;
        public String content;
    }
}

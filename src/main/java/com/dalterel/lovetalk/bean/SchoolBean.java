/*
 * Gson shape of a school entry: a title, an image name and several talks. Each talk is an ordered
 * list of lines that SchoolDetailSubAdapter shows as bubbles.
 */
package com.dalterel.lovetalk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学堂条目（assets/talk.json 中的一项），res 为配图的 drawable 名称
 */
public class SchoolBean implements Serializable {

    public int id;
    public String title;
    public String res;
    public List<TalkBean> talk;

    public static class TalkBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            /**
             * 0 为发出的一句，1 为收到的一句
             */
            public int type;
            public String content;
        }
    }
}

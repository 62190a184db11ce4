/*
 * Gson shape of the emoji or avatar list; each DataBean is a named group whose list holds file
 * names.
 */
package com.dalterel.lovetalk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 表情包/头像数据：图片地址为 host + 分组名 + "/" + 文件名
 */
public class EmojiBean {

    public String updateTime;
    public String host;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String name;
        public List<String> list;
    }
}

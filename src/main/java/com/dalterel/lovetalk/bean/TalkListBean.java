/*
 * TalkApi.getTalks parses the category response into this; a category's cid is what getTalkDetail
 * later sends to fetch its talks.
 */
package com.dalterel.lovetalk.bean;

import java.util.List;

/**
 * 聊天文案分类列表：data 为分组，每组含若干分类
 */
public class TalkListBean extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public List<CategoriesBean> categories;

        public static class CategoriesBean {
            public String name;
            public String cid;
        }
    }
}

/*
 * TalkApi.getTalkDetail hands this to onSuccess after Gson parses the detail response.
 */
package com.dalterel.lovetalk.bean;

/**
 * 分类详情：data.filePath 为该分类聊天文案 Json 文件的地址
 */
public class TalkDetailModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String filePath;
    }
}

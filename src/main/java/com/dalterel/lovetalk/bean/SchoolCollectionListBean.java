/*
 * Each number matches a SchoolBean.id; Gson fills the list from Json.
 */
package com.dalterel.lovetalk.bean;

import java.util.List;

/**
 * 收藏的学堂条目 id
 */
public class SchoolCollectionListBean {

    public List<Integer> collection;
}

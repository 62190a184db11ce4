/*
 * Counts are Integer objects, so a Json null element stays null rather than becoming 0.
 */
package com.dalterel.lovetalk.bean;

import java.util.List;

/**
 * 学堂条目的浏览数，按列表位置存放
 */
public class WatchNumBean {

    public List<Integer> num;
}

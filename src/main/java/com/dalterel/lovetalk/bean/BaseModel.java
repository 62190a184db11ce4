package com.dalterel.lovetalk.bean;

/**
 * 接口返回数据的基类，TalkApi 解析出的结果以此类型交给 RequestCallback.onSuccess
 */
public class BaseModel {
}

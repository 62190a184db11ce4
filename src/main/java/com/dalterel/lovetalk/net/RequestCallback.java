/*
 * TalkApi posts exactly one of these two calls per request, either way to the main looper.
 */
package com.dalterel.lovetalk.net;

import com.dalterel.lovetalk.bean.BaseModel;

/**
 * TalkApi 的回调，在主线程执行
 */
public interface RequestCallback {

    void onSuccess(BaseModel model);

    /**
     * @param message 取自字符串资源的失败提示
     * @param code    HTTP 状态码，或 TalkApi 中的 CODE_* 之一
     */
    void onFailure(String message, int code);
}

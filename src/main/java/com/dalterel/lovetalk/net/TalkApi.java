/*
 * Each request runs on its own new thread. NetUtils.fetch downloads the body, Gson maps it onto
 * the requested BaseModel subclass, and the result or a failure goes to the main thread through a
 * Handler. Every outcome ends in exactly one callback. Nothing cancels a request, so the callback
 * arrives whenever the thread finishes.
 */
package com.dalterel.lovetalk.net;

import android.os.Handler;
import android.os.Looper;

import com.dalterel.lovetalk.App;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.BaseModel;
import com.dalterel.lovetalk.bean.TalkDetailModel;
import com.dalterel.lovetalk.bean.TalkListBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

/**
 * 聊天文案接口：子线程请求，Gson 解析，回调在主线程执行
 */
public class TalkApi {

    /**
     * Negative so they can never clash with the positive HTTP status codes passed through the same
     * code argument.
     */
    public static final int CODE_CONNECT = -1;
    public static final int CODE_TIMEOUT = -2;
    public static final int CODE_NETWORK = -3;
    public static final int CODE_PARSE = -4;
    public static final int CODE_UNKNOWN = -5;

    /**
     * 分类列表，成功时回调 TalkListBean
     */
    public static void getTalks(RequestCallback callback) {
        request(ApiConstants.TALK_LIST_URL, TalkListBean.class, callback);
    }

    /**
     * 分类详情，成功时回调 TalkDetailModel
     */
    public static void getTalkDetail(String cid, RequestCallback callback) {
        String encoded;
        try {
            // For example, a cid with a space such as "a b" is sent as "a+b".
            encoded = URLEncoder.encode(cid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = cid;
        }
        request(ApiConstants.TALK_DETAIL_URL + encoded, TalkDetailModel.class, callback);
    }

    private static void request(String url, Class<? extends BaseModel> type, RequestCallback callback) {
        new Thread(() -> {
            try {
                BaseModel model = new Gson().fromJson(NetUtils.fetch(url), type);
                // Gson gives null for an empty body, so an empty 200 response is reported as a
                // parse error.
                if (model == null) {
                    fail(callback, R.string.parse_error, CODE_PARSE);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(model));
                }
            } catch (NetUtils.HttpStatusException e) {
                // Caught before its parent IOException; the real status, for example 404, becomes
                // the code.
                fail(callback, R.string.connect_error, e.code);
            } catch (ConnectException e) {
                fail(callback, R.string.connect_error, CODE_CONNECT);
            } catch (SocketTimeoutException e) {
                fail(callback, R.string.connect_timeout, CODE_TIMEOUT);
            } catch (IOException e) {
                // MalformedURLException is an IOException too, so a bad host setting lands here.
                fail(callback, R.string.bad_network, CODE_NETWORK);
            } catch (JsonParseException e) {
                fail(callback, R.string.parse_error, CODE_PARSE);
            } catch (Exception e) {
                fail(callback, R.string.unknown_error, CODE_UNKNOWN);
            }
        }).start();
    }

    private static void fail(RequestCallback callback, int messageId, int code) {
        // The message is resolved on the worker thread before posting, so the callback receives
        // plain text.
        String message = App.getAppContext().getString(messageId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(message, code));
    }
}

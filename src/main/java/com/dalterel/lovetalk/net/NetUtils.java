/*
 * Blocking GET helpers. get wraps fetch and turns every failure into an empty result, while fetch
 * reports failures as exceptions, including HttpStatusException for any status other than 200.
 */
package com.dalterel.lovetalk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 阻塞的 HTTP GET，须在子线程调用
 */
public class NetUtils {

    /**
     * 连接和读取的超时时间（毫秒）
     */
    public static int timeoutMillis = 10000;

    /**
     * 返回响应内容；请求失败时返回空字符串
     */
    public static String get(String url) {
        try {
            // A failed request and an empty response body both come back as "", so use fetch when
            // the cause matters.
            return fetch(url);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 返回响应内容；状态码不是 200 时抛出 HttpStatusException
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit applies separately, and timeoutMillis is read per call, so a change affects
        // only later requests.
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            int code = connection.getResponseCode();
            // Other success codes count as failures too; for example, 204 throws
            // HttpStatusException(204).
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoding once, after all bytes are read, keeps a UTF-8 character split across
                // two reads intact.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 服务器返回了非 200 的状态码
     */
    public static class HttpStatusException extends IOException {
        public final int code;

        public HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}

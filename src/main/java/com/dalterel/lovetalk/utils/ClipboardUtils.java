/*
 * Pulls file names out of image addresses.
 */
package com.dalterel.lovetalk.utils;

public abstract class ClipboardUtils {
    /**
     * 地址最后一个 "/" 之后的部分，例如 "http://host/emoji/cat/1.gif" 得到 "1.gif"
     */
    public static String getFileName(String url) {
        // No '/' gives index -1, so the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}

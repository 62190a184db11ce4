/*
 * Reads a text asset into one string with the platform default charset, joining lines with no
 * separator, so line breaks are dropped.
 */
package com.dalterel.lovetalk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    public String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If opening or reading fails, the stack trace is printed and whatever was read so far is
        // returned, which is an empty string for a missing asset.
        return sb.toString();
    }
}

package com.sdk.inner.ui;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UI state shared between screens.
 */
public class uiState {
    /** When the last SMS code was sent (ms); the send button waits 120 s after it. */
    public static long timeAuth = 0;
    /** System downloads to install when they complete: download id to file name under /sdcard/download. */
    public static Map<Long, String> downloadList = new ConcurrentHashMap<Long, String>();
    /** The SDK's images, by name (loaded from the assets at init). */
    private static HashMap<String, Bitmap> resMap = new HashMap<String, Bitmap>();

    public static void setResMap(HashMap<String, Bitmap> map) {
        // The map is replaced as given. After null, getResMap returns null and getResBitmap
        // throws.
        resMap = map;
    }

    public static HashMap<String, Bitmap> getResMap() {
        return resMap;
    }
}

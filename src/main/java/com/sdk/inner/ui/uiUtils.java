package com.sdk.inner.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.sdk.inner.log.LogUtil;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The SDK's images and the drawables it builds in code.
 */
public class uiUtils {
    /** The assets folder of the SDK's images: one PNG each, named as the code asks for them. */
    private static final String IMG_DIR = "sdk_img";

    /** Loads every image of the SDK's assets folder by name (without ".png"); null if none can be read. */
    public static HashMap<String, Bitmap> loadAssetsImg(Context context) {
        HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
        try {
            String[] files = context.getAssets().list(IMG_DIR);
            // list can give null. That is treated like a failed load.
            if (files == null) {
                return null;
            }
            for (String file : files) {
                // Only PNG files count; anything else in the folder is skipped.
                if (!file.endsWith(".png")) {
                    continue;
                }
                InputStream in = context.getAssets().open(IMG_DIR + "/" + file);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap == null) {
                    LogUtil.e("loadAssetsImg: cannot decode " + file);
                    // One PNG that cannot be decoded fails the whole load, so callers never get a
                    // partial set.
                    return null;
                }
                // The key drops the four characters of ".png", so "close.png" is stored as
                // "close".
                map.put(file.substring(0, file.length() - 4), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // An empty result is also null, so callers have one "no images" case.
        return map.isEmpty() ? null : map;
    }

    public static Bitmap getResBitmap(String name) {
        // Null for a name with no image.
        return uiState.getResMap().get(name);
    }

    /** The send-code button while a code can be requested. */
    public static Drawable createAuthDrawable() {
        return authDrawable(0xFFFF8A00);
    }

    /** The send-code button while the countdown runs. */
    public static Drawable createAuthDrawableN() {
        return authDrawable(0xFFBDBDBD);
    }

    private static Drawable authDrawable(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        // The radius is in pixels, not dp.
        d.setCornerRadius(12);
        return d;
    }
}

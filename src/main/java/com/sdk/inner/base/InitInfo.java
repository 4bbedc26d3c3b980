package com.sdk.inner.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The package's channel and the device facts sent with every request. The channel this package was
 * built for is the application meta-data SDK_CHANNEL ("0" when the package names none).
 */
public class InitInfo {
    private static InitInfo instance;
    private String channel;

    private InitInfo() {
    }

    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    /** Reads the packaged channel; called once at init with the game's context. */
    public void load(Context context) {
        try {
            // Without GET_META_DATA, info.metaData is null and the channel is never found.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // This uses get rather than getString because a numeric manifest value is stored as a
            // number. For example, android:value="1001" comes back as Integer 1001, getString
            // would return null, and String.valueOf gives "1001".
            Object value = meta == null ? null : meta.get("SDK_CHANNEL");
            channel = value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, channel keeps its earlier value, which is null on first load,
            // so the logic channel becomes "0".
            e.printStackTrace();
        }
    }

    /** The channel id as packaged, or null when the package names none. */
    public String getChannel_ID() {
        return channel;
    }

    /** The channel the SDK works under: the packaged one, else "0". */
    public String getLogicChannel() {
        return channel == null ? "0" : channel;
    }

    /** The channel of an older packaging scheme; this package carries none. */
    public String getU8OldChannel() {
        return "";
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}

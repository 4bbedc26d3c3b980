package com.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.download.install.ApkUtils;
import com.sdk.inner.platform.ControlCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device ids, request signs, the saved account list and the SDK's preferences (one file, PREFS).
 */
public class CommonFunctionUtils {
    /**
     * All settings and the saved account list share this one private file.
     */
    private static final String PREFS = "gameSDK";
    /** The saved accounts, oldest first: a JSON array of {"u":name,"p":password}. */
    private static final String LOGIN_LIST = "sdk_login_list";
    private static final Random RANDOM = new Random();

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers always get a string.
        return id == null ? "" : id;
    }

    public static String getImei1(Context context) {
        return getImei(context, 0);
    }

    public static String getImei2(Context context) {
        return getImei(context, 1);
    }

    /** The IMEI of a SIM slot, or "" where the system does not give it (no permission, no slot). */
    private static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O each slot gives its own IMEI. Before that only slot 0 has one, via
            // getDeviceId, and slot 1 gives "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : (slot == 0 ? tm.getDeviceId() : null);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** A quick-registration account name: "zw" and 8 digits. */
    public static String getRandomAccount() {
        // This gives names like "zw04719253", with 10^8 possible. Uniqueness is not checked here.
        StringBuilder sb = new StringBuilder("zw");
        for (int i = 0; i < 8; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A quick-registration password: 8 lowercase letters and digits. */
    public static String getRandomPassword() {
        // The set leaves out l, o, 0 and 1, which leaves 32 characters, so there are 32^8
        // passwords.
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The sign of a server request: lowercase hex md5(service + appid + data + appkey). */
    public static String getSignString(String service, String appId, String appKey, JSONObject data) {
        // The server must hash the same JSON text byte for byte. A null appId or appKey adds "",
        // while a null service adds "null" and a null data throws.
        return MD5.getMD5String(service + nonNull(appId) + data.toString() + nonNull(appKey));
    }

    /** The sign of a web page request: lowercase hex md5(type + username + sid + appkey). */
    public static String getSignFloat(String type, String username, String sid) {
        // Every null part is hashed as "".
        return MD5.getMD5String(nonNull(type) + nonNull(username) + nonNull(sid) + nonNull(ControlCenter.getInstance().getBaseInfo().gAppKey));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static ArrayList<LoginInfo> getLoginListFromSharePreferences(Context context) {
        ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
        try {
            // With no saved list the text "[]" is read, giving an empty list.
            JSONArray array = new JSONArray(prefs(context).getString(LOGIN_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing field.
                list.add(new LoginInfo(item.optString("u"), item.optString("p")));
            }
        } catch (Exception e) {
            // On broken saved JSON, the entries read before the error are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public static void setLoginListToSharePreferences(Context context, ArrayList<LoginInfo> list) {
        JSONArray array = new JSONArray();
        try {
            // Entries are written in list order, so reading back keeps that order.
            for (LoginInfo info : list) {
                array.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
            }
        } catch (Exception e) {
            // On a JSON error the entries built so far are still saved, replacing the whole stored
            // list.
            e.printStackTrace();
        }
        // apply writes in the background, but later reads through the same preferences see the new
        // list at once.
        prefs(context).edit().putString(LOGIN_LIST, array.toString()).apply();
    }

    /** Removes the account from the list (in place) and from the saved list. */
    public static void delete_loginList(Context context, ArrayList<LoginInfo> list, String username) {
        Iterator<LoginInfo> it = list.iterator();
        while (it.hasNext()) {
            // Every entry with that name is removed, not only the first.
            if (it.next().getU().equals(username)) {
                it.remove();
            }
        }
        // The whole list is saved even when nothing matched.
        setLoginListToSharePreferences(context, list);
    }

    /** Sets the account's password in the list (in place) and in the saved list. */
    public static void update_loginList(Context context, ArrayList<LoginInfo> list, String username, String newPwd) {
        for (LoginInfo info : list) {
            // Every entry with that name gets the new password.
            if (info.getU().equals(username)) {
                info.setP(newPwd);
            }
        }
        setLoginListToSharePreferences(context, list);
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        return getStringKeyForBoolValue(context, key, false);
    }

    public static boolean getStringKeyForBoolValue(Context context, String key, boolean defValue) {
        // A key saved under another type throws ClassCastException.
        return prefs(context).getBoolean(key, defValue);
    }

    /** The saved text, "" when there is none. */
    public static String getStringKeyForValue(Context context, String key) {
        // An unset key reads as "" too, so callers cannot tell unset from empty.
        return prefs(context).getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        // An unset key reads as 0.
        return prefs(context).getInt(key, 0);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Opens the system installer for a downloaded APK. */
    public static void install(File apk, Context context) {
        ApkUtils.install(context, apk);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

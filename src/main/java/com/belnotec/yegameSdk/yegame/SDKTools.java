/*
 * Static helpers that share one private preferences file. One helper stores a generated device
 * identifier there, and another writes arbitrary string keys into the same file. Metadata lookups
 * go through PluginFactory's package-manager read, and the permission helpers cover only the
 * storage-write permission.
 */
package com.belnotec.yegameSdk.yegame;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.belnotec.yegameSdk.yegame.log.LogUtil;

import java.util.UUID;

/**
 * 工具类：meta-data、设备标识、网络、本地存储、运行时权限
 */
public class SDKTools {
	/**
	 * setSharePreferences writes to this same file, so a caller writing the key "uuid" there
	 * replaces the stored identifier.
	 */
	private static final String SP_NAME = "merge_sdk";
	private static final String SP_UUID = "uuid";
	/**
	 * 运行时申请的权限，申请结果回到 onRequestPermissionsResult 的 requestCode 100
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
	public static final int PERMISSION_REQUEST_CODE = 100;

	/**
	 * application 的 meta-data 值（文本），没有该项时返回 null
	 */
	public static String getMetaData(Context ctx, String key) {
		// The metadata is fetched again from the package manager on every call.
		Bundle metaData = PluginFactory.getInstance().getMetaData(ctx);
		// a numeric value is stored as a number
		return metaData != null && metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : null;
	}

	/**
	 * 没有OAID时的设备标识：首次生成后保存，之后每次相同
	 */
	public static String creatUUID(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(SP_UUID, null);
		if (uuid == null) {
			// A new identifier is generated only when none is stored. apply writes to disk
			// asynchronously, but the in-memory preferences already hold the value for the next
			// call.
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(SP_UUID, uuid).apply();
		}
		return uuid;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and the lack of an active network both count as
		// unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setSharePreferences(Context ctx, String key, String value) {
		ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * 所需权限是否都已授予
	 */
	public static boolean isPermission(Activity activity) {
		// Below Android 6.0 permissions are granted at install time, so there is nothing to check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void checkPermission(Activity activity) {
		// On older versions nothing is requested, so no result callback follows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LogUtil.i("requestPermissions");
			activity.requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
		}
	}
}

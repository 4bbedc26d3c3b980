/*
 * Resolves the SDK's configuration values and runs its startup steps through one lazily created
 * shared instance. The access key comes from the app manifest's meta-data or else from the map
 * held by XTApiFactory; game id, game name, server address and channel ids come from that map and
 * are cached in fields after the first non-empty read. init hands the address to NetRequestURL,
 * uploads a leftover crash log if one exists, then calls showUpdateDialog, which posts the channel
 * and version to the update endpoint and, when a download link comes back, shows an UpdateDialog
 * whose confirm button starts the download.
 */
package com.ixtalor.paysdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.ixtalor.open.XTApiFactory;
import com.ixtalor.paysdk.bean.pay.ChannelAndGameInfo;
import com.ixtalor.paysdk.dialog.UpdateDialog;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.utils.CrashLogUtil;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;
import com.ixtalor.paysdk.utils.Utils;
import com.ixtalor.paysdk.utils.XTInflaterUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SdkDomain {

    /**
     * Assigned when an update dialog is built, and read back in the confirm listener to find the
     * button view inside the shown dialog.
     */
    private UpdateDialog updateDialog;

    /**
     * Key names for lookups; ACCESS_KEY is used both as a manifest meta-data key and as a map key,
     * the others only as map keys.
     */
    public static final String ACCESS_KEY = "access_key";
    public static final String GAME_ID = "game_id";
    public static final String GAME_NAME = "game_name";
    public static final String IP_ADDRESS = "ip_address";
    //主渠道ID
    public static final String PROMOTE_ID = "promote_id";
    //子渠道ID
    public static final String PROMOTE_ACCOUNT = "promote_account";

    private String ip_address;
    private String access_key;
    private String game_id;
    private String game_name;
    private String promote_id;
    private String promote_account;
    private String href;
    private String isup;

    private static final String TAG = "SdkDomain";


    /**
     * Created by the first getInstance call and reused after that; the private constructor leaves
     * every field null.
     */
    private static SdkDomain instance;

    private SdkDomain() {

    }


    /**
     * Returns null instead of throwing when context is null or the package is not found, so
     * callers must expect null.
     */
    private ApplicationInfo getAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package name not found, error:" + e.toString());
            return null;
        }
    }

    public static SdkDomain getInstance() {
        if (instance == null) {
            instance = new SdkDomain();
        }
        return instance;
    }

    /**
     * Any failure, including a null ApplicationInfo, a null metaData bundle or a missing key, ends
     * in the catch, so the result is never null and falls back to the empty string.
     */
    private String getMetaValue(Context context, String key) {
        String value = "";
        try {
            value = getAppInfo(context).metaData.getString(key, "");
        } catch (Exception e) {
            Log.w(TAG, key + " is null." + e.toString());
        }
        return value;
    }

    /**
     * 获取 配置的 access_key
     *
     * @param context
     * @return access_key
     */
    public String getAccess_key(Context context) {
        // Unlike the getters below, this re-reads the meta-data on each call and only falls back
        // to the XTApiFactory map when that is empty, so a manifest value wins over the map.
        access_key = getMetaValue(context, ACCESS_KEY);
        if (TextUtils.isEmpty(access_key)) {
            access_key = XTApiFactory.getInstance().getMap().get(ACCESS_KEY);
        }
        return access_key;
    }

    /**
     * 获取配置的 game_id
     *
     * @return game_id
     */
    public String getGame_id() {
        // Lazy cache: the map is consulted only while the field is empty, so once a non-empty
        // value is stored, later map changes are not seen; getGame_name, getIp_address,
        // getPromoteId and getPromote_account follow the same pattern.
        if (TextUtils.isEmpty(game_id)) {
            game_id = XTApiFactory.getInstance().getMap().get(GAME_ID);
        }
        return game_id;
    }

    /**
     * 获取配置的 game_name
     *
     * @return game_name
     */
    public String getGame_name() {
        if (TextUtils.isEmpty(game_name)) {
            game_name = XTApiFactory.getInstance().getMap().get(GAME_NAME);
        }
        return game_name;
    }

    /**
     * 获取 配置的 ip_address
     *
     * @return ip_address
     */
    public String getIp_address() {
        if (TextUtils.isEmpty(ip_address)) {
            ip_address = XTApiFactory.getInstance().getMap().get(IP_ADDRESS);
        }
        return ip_address;
    }

    /**
     * 获取配置的 promote_id
     *
     * @return promote_id
     */
    public String getPromoteId() {
        if (TextUtils.isEmpty(promote_id)) {
            promote_id = XTApiFactory.getInstance().getMap().get(PROMOTE_ID);
        }
        return promote_id;
    }

    /**
     * 获取配置的 promote_account
     *
     * @return promote_account
     */
    public String getPromote_account() {
        if (TextUtils.isEmpty(promote_account)) {
            promote_account = XTApiFactory.getInstance().getMap().get(PROMOTE_ACCOUNT);
        }
        return promote_account;
    }

    /**
     * 初始化 修改域名
     *
     * @param context
     */
    public void init(final Context context) {
        // The address is given to NetRequestURL before initUrl is called, and this first
        // getIp_address call fills the cached field.
        NetRequestURL.getInstance().setIpAddress(getIp_address());
        NetRequestURL.getInstance().initUrl();
        LogUtils.e("SdkDomain:getIp_address()+",getIp_address());
        // getInstance is called with its result unused, so any work it does on first access
        // happens during init rather than in showUpdateDialog.
        ChannelAndGameInfo.getInstance();

        //crash日志存放
        CrashLogUtil.getInstance(context).init();
        File filePath;
        // The crash log is looked for under external storage when it is mounted, else under the
        // app cache directory; the relative path /Crash/xtsdkcrash/crash_log.txt is the same in
        // both cases.
        if (isSDAvailable()) {
            LogUtils.e(TAG, "有外部存储");
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt");
        } else {
            //没有外部存储
            LogUtils.e(TAG, "没有外部存储");
            filePath = new File(context.getCacheDir().getAbsolutePath() + "/Crash/xtsdkcrash/crash_log.txt");
        }
        // Only an existing file is uploaded, passing both its full path and its bare name
        // crash_log.txt; with no file, init only logs and continues.
        if (filePath.exists()) {
            LogUtils.e(TAG, "file exists");
            CrashLogUtil.getInstance(context).uploadExceptionToServer(filePath.getPath(), filePath.getName());
        } else {
            LogUtils.e(TAG, "file not exists");
        }

        // Runs last, after the URLs have been set up, so the update request goes to the configured
        // address.
        showUpdateDialog(context);
    }

    /**
     * The context must be an Activity: it is cast here and its fragment manager shows the dialog,
     * so any other Context fails with ClassCastException.
     */
    public void showUpdateDialog(final Context context) {
        final Activity activity = (Activity) context;
        HashMap<String, String> params = new HashMap<>();
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        params.put("version", ChannelAndGameInfo.getInstance().getVersion());
        // The last argument getUpdateInfo comes back as type, which onSuccess checks before
        // parsing the response.
        HttpCom.POST(NetRequestURL.getUpdateInfo, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String type) {
                if (type.equals("getUpdateInfo")) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        int code = jb.optInt("code");
                        String msg = jb.optString("msg");
                        // Only code 1 leads to reading data; any other code shows the server's msg
                        // as a toast, so a body with code 0 and msg x just shows x.
                        if (code == 1) {
                            JSONObject data = jb.optJSONObject("data");
                            // href and isup are kept in fields, so the confirm listener uses
                            // whatever href holds at click time.
                            href = data.optString("href");
                            isup = data.optString("isup");
                            // An empty href means there is nothing to offer, so only a log line is
                            // written and no dialog appears.
                            if (TextUtils.isEmpty(href)) {
                                LogUtils.e(TAG, "当前游戏暂无更新！");
                            } else {
                                updateDialog = new UpdateDialog.Builder()
                                        .setIsup(isup)
                                        .setHerf(href)
                                        .setOnCancleListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The confirm button is found in the shown dialog by
                                                // resource name and passed to the download together
                                                // with a file name built from the game name, so a
                                                // game name of Demo gives Demo.apk.
                                                View tv_confirm_submit = updateDialog.getDialog().findViewById(XTInflaterUtils.getId(context, "xt_tv_confirm_submit"));
                                                Utils.downLoadApk(context, href, getGame_name() + ".apk", tv_confirm_submit);
                                            }
                                        }).show(context, activity.getFragmentManager());
                            }
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON ends here and is only printed.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(String result, String type) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String type) {

            }
        }, params, "getUpdateInfo");
    }

    /**
     * 判断当前 设备是否有外部储存
     *
     * @return true or false
     */
    public static boolean isSDAvailable() {
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; a read-only or removed card returns false, which sends the
        // crash log lookup in init to the cache directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }
}

/*
 * Holds the news list, its unread count, a coin and point balance and a box payment URL, each
 * filled from a signed server call. requestMessage first loads the per-user first-login flag and
 * stored read ids from shared preferences, then fetches the news, refills the in-memory list and
 * calls initReadCache to mark messages read, count unread ones and write the read ids back. Read
 * ids are stored as one string with every id followed by "*", under READED_MESSAGE_ID plus
 * login.getU(). getBoxBalance and getCenterUrl post the same device payload plus uid and store
 * their reply fields on this singleton.
 */
package com.sdk.inner.maneger;

import android.content.Context;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.bean.NewsBean;
import com.sdk.inner.bean.YouBiBalanceBean;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatMessageManager {
    private static FloatMessageManager singleInstance;
    /**
     * Updated in place by getBoxBalance, so a caller holding this object sees the new coin and
     * point values.
     */
    public YouBiBalanceBean mUserBalance = new YouBiBalanceBean();
    /**
     * Set by getCenterUrl only when the reply code is 1; otherwise the earlier value stays.
     */
    public String mBoxPayUrl;
    /**
     * Number of fetched messages that were not first-login and not in the read cache; recomputed
     * on each successful non-empty fetch.
     */
    private int newMessageSize = 0;
    /**
     * Cleared and refilled only when a fetch returns code 1 with a non-empty array, so an empty or
     * unsuccessful reply leaves the previous list.
     */
    private ArrayList<NewsBean> newsList = new ArrayList<NewsBean>();
    private Context mContext;
    private String FLOAT_MESSAGE_RED = "float_message_red";
    /**
     * Prefix of the per-user preference key that holds the read ids.
     */
    public static final String READED_MESSAGE_ID = "zw_readed_message_id";
    /**
     * Rebuilt by initReadCache from the current list only, so stored ids of messages that are no
     * longer returned are dropped.
     */
    private String readIdCache;
    /**
     * Stored read ids, loaded by initCacheMessageId or getReadMessageIdsCache and matched against
     * in initReadCache.
     */
    private String readMessageIdsCache;
    /**
     * Appended after every id, including the last, for example "3*7*".
     */
    public static final String READED_MESSAGE_SPLIT = "*";
    private int lastMessageSize;
    /**
     * Prefix of the per-user flag key; a missing flag reads as true, and initReadCache writes
     * false.
     */
    public static final String FIRST_LOGIN = "zw_message_first_login";
    /**
     * Reloaded from preferences at the start of each requestMessage.
     */
    private boolean isFirstLogin;

    private FloatMessageManager() {}

    /**
     * Reads preferences on every call and refreshes the field as a side effect, using the context
     * saved by the last request method.
     */
    public String getReadMessageIdsCache(){
        readMessageIdsCache = CommonFunctionUtils.getStringKeyForValue(mContext, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
        return readMessageIdsCache;
    }
    /**
     * Writes preferences first and then the field, using the context saved by the last
     * requestMessage, getBoxBalance or getCenterUrl call.
     */
    public void setReadMessageIdsCache(String readMessageIdsCache){
        CommonFunctionUtils.setSharePreferences(mContext, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), readMessageIdsCache);
        this.readMessageIdsCache = readMessageIdsCache;
    }

    /** Whether the id is a whole id in the read-id cache, e.g. "3" is read in "3*7*" but not in "13*". */
    public static boolean isReadId(String readIds, String id) {
        // Prefixing the cache with the separator lets the first id match as well, since "*3*7*"
        // contains "*3*"; a null cache does not throw, because concatenation turns it into text.
        return (READED_MESSAGE_SPLIT + readIds).contains(READED_MESSAGE_SPLIT + id + READED_MESSAGE_SPLIT);
    }

    public int getNewMessageSize(){
        return newMessageSize;
    }

    public void setNewMessageSize(int size){
        newMessageSize = size;
    }

    /**
     * Returns the live list, not a copy; the next successful fetch clears and refills it in place.
     */
    public ArrayList<NewsBean> getNewsList(){
        return newsList;
    }

    public void setNewsList(ArrayList<NewsBean> list){
        // Only the reference is replaced, so the next successful requestMessage clears and refills
        // the list passed in here.
        newsList = list;
    }

    public static FloatMessageManager getInstance(){
        if(singleInstance == null){
            singleInstance = new FloatMessageManager();
        }
        return singleInstance;
    }


    public void requestMessage(Context context) {
        mContext = context;
        // The context must be stored before this call because both preference reads use it.
        initCacheMessageId();
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String key = baseInfo.gAppKey;
        String appID = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String Channel_ID = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();
            // The payload matches the other calls here except that it has no uid; a null channel
            // id becomes an empty string, and other null values drop their key.
            json.put("decryptChannel", Channel_ID == null ? "" : Channel_ID);
            json.put("unDecryptChannel", logicChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channelId);
            json.put("udid", udid);
            json.put("packageName", packageName);
            json.put("ver_id", channelId);
            String sign = CommonFunctionUtils.getSignString("sdk.game.newslist", appID, key,json);
            HttpResultData resultData = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service","sdk.game.newslist");
            map.put("appid",appID);
            map.put("androidId", baseInfo.androidId);
            map.put("data", json.toString());
            map.put("sign",sign);
            // Only a reply with code 1 and a non-empty data array reaches the code that changes
            // the list.
            String result = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", map);
            org.json.JSONObject outjson = new org.json.JSONObject(result);
            resultData.state = outjson.optJSONObject("state");
            JSONArray data = outjson.optJSONArray("data");
            Log.i("gameSDK:", "getMessage:"+data);
            // A reply without a state object throws here, and the catch swallows it like any other
            // parse error.
            if(resultData.state.optInt("code",0)== 1){
                if (data == null) {
                    return;
                }
                if (data == null || data.length() == 0) {
                    return;
                }
                // The list is cleared only now, after the reply has proved non-empty, so earlier
                // news survive an empty reply.
                newsList.clear();
                for (int i = 0; i < data.length(); i++) {
                    NewsBean newsBean = new NewsBean();
                    // Each element has to be a JSON object, or the cast throws and ends the loop
                    // with the list partly refilled; fields that are missing become empty strings
                    // through optString.
                    JSONObject jsonObject = (JSONObject) data.get(i);
                    newsBean.setId(jsonObject.optString("id"));
                    newsBean.setTitle(jsonObject.optString("title"));
                    newsBean.setContent(jsonObject.optString("content"));
                    newsBean.setGame_id(jsonObject.optString("game_id"));
                    newsBean.setGame_sub_id(jsonObject.optString("game_sub_id"));
                    newsBean.setVer_id(jsonObject.optString("ver_id"));
                    newsBean.setStatus(jsonObject.optString("status"));
                    newsBean.setCreate_user(jsonObject.optString("create_user"));
                    newsBean.setCreate_time(jsonObject.optString("create_time"));
                    newsList.add(newsBean);
                }

                // This must come after the refill, because initReadCache walks newsList and
                // rewrites the stored read ids from it.
                initReadCache();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBoxBalance(Context context) {
        mContext = context;
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        final String key = baseInfo.gAppKey;
        final String appID = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String uid = baseInfo.gUid;

        org.json.JSONObject json = new org.json.JSONObject();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String Channel_ID = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();
            json.put("decryptChannel", Channel_ID == null ? "" : Channel_ID);
            json.put("unDecryptChannel", logicChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channelId);
            json.put("udid", udid);
            json.put("packageName", packageName);
            json.put("ver_id", channelId);
            json.put("uid", uid);
            String sign = CommonFunctionUtils.getSignString("sdk.info.getBoxBalance", 	appID, key,json);
            HttpResultData resultData = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service","sdk.info.getBoxBalance");
            map.put("appid",appID);
            map.put("androidId", baseInfo.androidId);
            map.put("data", json.toString());
            map.put("sign",sign);
            String result = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", map);
            org.json.JSONObject outjson = new org.json.JSONObject(result);
            resultData.state = outjson.optJSONObject("state");
            org.json.JSONObject data = outjson.optJSONObject("data");
            Log.i("gameSDK:", "getBoxBalance:"+data);
            if(resultData.state.optInt("code",0) == 1){
                // getInt throws when a field is missing or not numeric; if coin parses but point
                // fails, only the coin is updated before the catch.
                mUserBalance.setCoin(data.getInt("coin"));
                mUserBalance.setPoint(data.getInt("point"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getCenterUrl(Context context) {
        mContext = context;
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        String key = baseInfo.gAppKey;
        String appID = baseInfo.gAppId;
        String channelId = baseInfo.gChannnel;
        String udid = baseInfo.UUID;
        String packageName = baseInfo.packageName;
        String uid = baseInfo.gUid;

        org.json.JSONObject json = new org.json.JSONObject();
        try {
            InitInfo initInfo = InitInfo.getInstance();
            String Channel_ID = initInfo.getChannel_ID();
            String logicChannel = initInfo.getLogicChannel();
            String androidVersion = initInfo.getAndroidVersion();
            String manufacturer = initInfo.getManufacturer();
            String phoneModel = initInfo.getModel();
            String oldChannel = initInfo.getU8OldChannel();
            json.put("decryptChannel", Channel_ID == null ? "" : Channel_ID);
            json.put("unDecryptChannel", logicChannel);
            json.put("androidVersion", androidVersion);
            json.put("manufacturer", manufacturer);
            json.put("phoneModel", phoneModel);
            json.put("oldChannel", oldChannel);
            json.put("channel", channelId);
            json.put("udid", udid);
            json.put("packageName", packageName);
            json.put("ver_id", channelId);
            json.put("uid", uid);
            String sign = CommonFunctionUtils.getSignString("sdk.info.getCenterUrl", 	appID, key,json);
            HttpResultData resultData = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service","sdk.info.getCenterUrl");
            map.put("appid",appID);
            map.put("androidId", baseInfo.androidId);
            map.put("data", json.toString());
            map.put("sign",sign);
            String result = HttpConnectionUtil.getHttp().postRequset("https://api.gamesdk.example/", map);
            org.json.JSONObject outjson = new org.json.JSONObject(result);
            resultData.state = outjson.optJSONObject("state");
            org.json.JSONObject data = outjson.optJSONObject("data");
            Log.i("gameSDK:", "getCenterUrl:"+data);
            if(resultData.state.optInt("code",0) == 1){
                // optString stores an empty string when box_pay_url is absent.
                mBoxPayUrl = data.optString("box_pay_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field, so after a failure the caller gets the previously stored URL, or null
        // if none was ever set.
        return mBoxPayUrl;
    }

    /***
     * 存储信息到缓存中
     */
    private void initReadCache() {
        // On first login every message is marked read and only the stored read ids are rewritten;
        // otherwise a message counts as read when its id is one of the cached ids.
        newMessageSize = 0;
        readIdCache = "";
        // Example outside first login: stored "3*7*" and fetched ids 3, 5 and 9 mark 3 as read,
        // count 5 and 9 so newMessageSize is 2, and rebuild the cache as "3*".
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean newsBean = newsList.get(i);
            if (isFirstLogin) {
                newsBean.setRead(true);
                readIdCache = readIdCache + newsBean.getId() + READED_MESSAGE_SPLIT;

            } else if (isReadId(readMessageIdsCache, newsBean.getId())) {
                newsBean.setRead(true);
                readIdCache = readIdCache + newsBean.getId() + READED_MESSAGE_SPLIT;
            } else {
                newMessageSize++;
                LogUtil.d("有新消息 newMessageSize ="+newMessageSize);
            }
        }

        // Overwrites the stored read ids with only those for messages in the current list.
        CommonFunctionUtils.setSharePreferences(mContext, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), readIdCache);

        // Clears the first-login flag after the first successful non-empty fetch, so later fetches
        // check the read cache.
        CommonFunctionUtils.setSharePreferences(mContext, FIRST_LOGIN + ControlCenter.getInstance().getBaseInfo().login.getU(), false);
        LogUtil.d("信息缓存key="+FloatMessageManager.READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
        // When the float home dialog is showing, the new count is only logged.
        if (ControlUI.getInstance().mFloatHomeDialog != null && ControlUI.getInstance().mFloatHomeDialog.isShowing()){
            LogUtil.d("有新消息 更新界面 newMessageSize ="+newMessageSize );
        }
    }

    private void rankMessageList() {
        newMessageSize = 0;
        readIdCache = "";
        String readMsgIdsCache = FloatMessageManager.getInstance().getReadMessageIdsCache();
        ArrayList<NewsBean> copyNewsList = new ArrayList<NewsBean>(newsList);
        for (int i = 0; i < newsList.size(); i++) {
            NewsBean newsBean = newsList.get(i);
            if (isFirstLogin) {
                newsBean.setRead(true);
                copyNewsList.remove(newsBean);
                copyNewsList.add(newsBean);
                readIdCache = readIdCache + newsBean.getId() + READED_MESSAGE_SPLIT;

            } else if (readMsgIdsCache.contains(newsBean.getId())) {
                newsBean.setRead(true);
                copyNewsList.remove(newsBean);
                copyNewsList.add(newsBean);
                readIdCache = readIdCache + newsBean.getId() + READED_MESSAGE_SPLIT;
            } else {
                newMessageSize++;
            }
        }
        FloatMessageManager.getInstance().setNewsList(copyNewsList);
        CommonFunctionUtils.setSharePreferences(mContext, FIRST_LOGIN + ControlCenter.getInstance().getBaseInfo().login.getU(), false);
        CommonFunctionUtils.setSharePreferences(mContext, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU(), readIdCache);
        LogUtil.d("信息缓存key="+FloatMessageManager.READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
    }

    private void initCacheMessageId() {
        // A user with no stored flag gets the default true and is treated as first login; both
        // keys end with login.getU(), so each value has its own entries.
        isFirstLogin = CommonFunctionUtils.getStringKeyForBoolValue(mContext, FIRST_LOGIN + ControlCenter.getInstance().getBaseInfo().login.getU(), true);
        readMessageIdsCache = CommonFunctionUtils.getStringKeyForValue(mContext, READED_MESSAGE_ID + ControlCenter.getInstance().getBaseInfo().login.getU());
    }
}

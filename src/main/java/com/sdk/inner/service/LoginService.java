/*
 * Sends signed SDK, account and device requests to one HTTPS endpoint. Each hand-built request
 * reads app id, app key, channel and device fields from the BaseInfo held by ControlCenter, and
 * often from InitInfo. It puts them in a JSONObject, signs that object with
 * CommonFunctionUtils.getSignString under the service name, and posts a form map of service,
 * appid, androidId, data and sign. Replies are parsed into state and data objects. The remaining
 * account methods delegate to the inherited getResult or resetPwdByPhone and differ only in
 * service name and argument slots. Shared state is changed in two places: notifyInitSDK may save a
 * first login and set BaseInfo.login, and initChannel sets BaseInfo.platformChannel.
 */
package com.sdk.inner.service;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.base.LoginInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.net.HttpUtility;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginService extends HttpUtility {



    /**
     * 初始化SDK
     */
    public void notifyInitSDK() {
        // Posts sdk.game.initsdk. A login is saved only when no saved login list exists, the reply
        // code is 1 and data.username is non-empty. In that case the list is seeded with that user
        // and an empty password. Every failure is printed and swallowed, so the caller gets no
        // result either way.
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = base.gAppKey;
        String gAppId = base.gAppId;
        String gChannnel = base.gChannnel;
        String UUID = base.UUID;
        String packageName = base.packageName;
        JSONObject jsonObj = new JSONObject();
        String decryptChannel;
        String unDecryptChannel;
        String androidVersion;
        String manufacturer;
        String phoneModel;
        String oldChannel;

        try {
            InitInfo init = InitInfo.getInstance();
            decryptChannel = init.getChannel_ID();
            unDecryptChannel = init.getLogicChannel();
            androidVersion = init.getAndroidVersion();
            manufacturer = init.getManufacturer();
            phoneModel = init.getModel();
            oldChannel = init.getU8OldChannel();


            // A missing channel id is sent as an empty string. JSONObject.put with a null value
            // removes the key, so other null fields such as unDecryptChannel are simply left out
            // of the request.
            if (decryptChannel == null) {
                decryptChannel = "";
            }

            jsonObj.put("decryptChannel", decryptChannel);
            jsonObj.put("unDecryptChannel", unDecryptChannel);
            jsonObj.put("androidVersion", androidVersion);
            jsonObj.put("manufacturer", manufacturer);
            jsonObj.put("phoneModel", phoneModel);
            jsonObj.put("oldChannel", oldChannel);
            jsonObj.put("channel", gChannnel);
            jsonObj.put("udid", UUID);
            jsonObj.put("packageName", packageName);

            // The signer gets the JSONObject itself, and the data field gets that object's
            // serialized form. A field put after this line would be sent without having been
            // passed to the signer.
            String sign = CommonFunctionUtils.getSignString("sdk.game.initsdk", gAppId, gAppKey, jsonObj);
            String content = jsonObj.toString();

            HttpConnectionUtil cu = HttpConnectionUtil.getHttp();
            HttpResultData hrd = new HttpResultData();
            // The form fields are service, appid, androidId, data and sign. Every hand-built
            // request in this class uses this same five-field map.
            Map<String, String> map = new HashMap<String, String>();
            map.put("service", "sdk.game.initsdk");
            map.put("appid", gAppId);
            map.put("androidId", base.androidId);
            map.put("data", content);
            map.put("sign", sign);
            String result = cu.postRequset("https://mp.gameservice.example/", map);

            // The reply must be a JSON object. Text that does not parse throws here and ends the
            // method in the catch below.
            JSONObject outjson = new JSONObject(result);
            JSONObject state = outjson.optJSONObject("state");

            JSONObject data = outjson.optJSONObject("data");
            hrd.state = state;
            hrd.data = data;

            Log.i("gameSDK:", "notifyInitSDK:" + hrd);

            // A missing code reads as 0, which takes the non-success path.
            int iret = state.optInt("code", 0);

            ArrayList<LoginInfo> loginInfoList = CommonFunctionUtils.getLoginListFromSharePreferences(ControlCenter.getInstance().getmContext());
            // Any saved account, even just one, ends the method here. A server-supplied username
            // is stored only while the saved list is empty.
            if (loginInfoList.size() != 0) {
                return;
            }
            if (iret == 1) {
                if (data == null) {
                    return;
                }
                String username = data.optString("username");
                if (username == null) {
                    return;
                }
                // optString returns "" for an absent username, so nothing is saved then. For
                // example, data {"username":"abc"} produces a one-entry list [abc, password ""].
                // That list is written to preferences and the same object becomes BaseInfo.login.
                if (!TextUtils.isEmpty(username)) {
                    LoginInfo singleLogin = new LoginInfo();
                    singleLogin.setU(username);
                    singleLogin.setP("");
                    ArrayList<LoginInfo> tmp = new ArrayList<LoginInfo>();
                    tmp.add(singleLogin);
                    CommonFunctionUtils.setLoginListToSharePreferences(ControlCenter.getInstance().getmContext(), tmp);
                    base.login = singleLogin;
                }

            }

        } catch (Exception e) {
            // This catch also covers a network failure and a reply with no state object, which
            // makes state.optInt throw.
            e.printStackTrace();
            return;
        }
    }

    /**
     * 初始化SDK
     */
    public void init() {
        // Sends the sdk.game.init report with the same channel and device fields as notifyInitSDK,
        // plus oaid, imei, sdkVersion and the user agent. The parsed state and data are only
        // logged; nothing is stored or returned.
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = base.gAppKey;
        String gAppId = base.gAppId;
        String gChannnel = base.gChannnel;
        String UUID = base.UUID;
        String packageName = base.packageName;
        // http.agent is the platform's default HTTP user-agent property. If it is null, put drops
        // the ua key.
        String ua = System.getProperty("http.agent");
        JSONObject jsonObj = new JSONObject();
        String decryptChannel;
        String unDecryptChannel;
        String androidVersion;
        String manufacturer;
        String phoneModel;
        String oldChannel;

        try {
            InitInfo init = InitInfo.getInstance();
            decryptChannel = init.getChannel_ID();
            unDecryptChannel = init.getLogicChannel();
            androidVersion = init.getAndroidVersion();
            manufacturer = init.getManufacturer();
            phoneModel = init.getModel();
            oldChannel = init.getU8OldChannel();

            if (decryptChannel == null) {
                decryptChannel = "";
            }


            jsonObj.put("decryptChannel", decryptChannel);
            jsonObj.put("unDecryptChannel", unDecryptChannel);
            jsonObj.put("androidVersion", androidVersion);
            jsonObj.put("manufacturer", manufacturer);
            jsonObj.put("phoneModel", phoneModel);
            jsonObj.put("oldChannel", oldChannel);
            jsonObj.put("channel", gChannnel);
            jsonObj.put("udid", UUID);
            jsonObj.put("packageName", packageName);
            // Among the three initialisation calls, only this one sends oaid, imei, sdkVersion and
            // ua.
            jsonObj.put("oaid", base.oaId);
            jsonObj.put("imei", base.gIMEI1);
            jsonObj.put("sdkVersion", base.sdkVersion);
            jsonObj.put("ua", ua);

            String sign = CommonFunctionUtils.getSignString("sdk.game.init", gAppId, gAppKey, jsonObj);
            String content = jsonObj.toString();

            HttpConnectionUtil cu = HttpConnectionUtil.getHttp();
            HttpResultData hrd = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service", "sdk.game.init");
            map.put("appid", gAppId);
            map.put("androidId", base.androidId);
            map.put("data", content);
            map.put("sign", sign);

            String result = cu.postRequset("https://mp.gameservice.example/", map);

            JSONObject outjson = new JSONObject(result);
            JSONObject state = outjson.optJSONObject("state");
            hrd.state = state;
            JSONObject data = outjson.optJSONObject("data");
            hrd.data = data;

            Log.i("gameSDK:", "init:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * Requests sdk.game.initchannel to learn the platform channel account. Unlike notifyInitSDK
     * and init, it does not send packageName.
     */
    public void initChannel() {
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = base.gAppKey;
        String gAppId = base.gAppId;
        String gChannnel = base.gChannnel;
        String UUID = base.UUID;
        JSONObject jsonObj = new JSONObject();
        String decryptChannel;
        String unDecryptChannel;
        String androidVersion;
        String manufacturer;
        String phoneModel;
        String oldChannel;
        try {
            InitInfo init = InitInfo.getInstance();
            decryptChannel = init.getChannel_ID();
            unDecryptChannel = init.getLogicChannel();
            androidVersion = init.getAndroidVersion();
            manufacturer = init.getManufacturer();
            phoneModel = init.getModel();
            oldChannel = init.getU8OldChannel();
            if (decryptChannel == null) {
                decryptChannel = "";
            }

            jsonObj.put("decryptChannel", decryptChannel);
            jsonObj.put("unDecryptChannel", unDecryptChannel);
            jsonObj.put("androidVersion", androidVersion);
            jsonObj.put("manufacturer", manufacturer);
            jsonObj.put("phoneModel", phoneModel);
            jsonObj.put("oldChannel", oldChannel);
            jsonObj.put("channel", gChannnel);
            jsonObj.put("udid", UUID);

            String sign = CommonFunctionUtils.getSignString("sdk.game.initchannel", gAppId, gAppKey, jsonObj);
            String content = jsonObj.toString();

            HttpConnectionUtil cu = HttpConnectionUtil.getHttp();
            HttpResultData hrd = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service", "sdk.game.initchannel");
            map.put("appid", gAppId);
            map.put("androidId", base.androidId);
            map.put("data", content);
            map.put("sign", sign);

            String result = cu.postRequset("https://mp.gameservice.example/", map);
            JSONObject outjson = new JSONObject(result);
            JSONObject state = outjson.optJSONObject("state");
            hrd.state = state;
            JSONObject data = outjson.optJSONObject("data");
            hrd.data = data;

            Log.i("gameSDK:", "initchannel:" + hrd);

            // getString throws when account is absent, and a missing data object also throws.
            // Either way the catch leaves base.platformChannel unchanged.
            String account = data.getString("account");
            base.platformChannel = account;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delegates to the inherited getResult with service sdk.user.login, filling the unused slots
     * with empty strings. Any exception yields null, so callers must check for null.
     */
    public HttpResultData login(String username, String password) {
        try {
            HttpResultData hrd = getResult(username, password, "", "", "sdk.user.login", "https://mp.gameservice.example/", "", "", "");
            LogUtil.e("login:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logs in by phone number. When isCheckCode is true it sends a checkCode derived from the
     * number and channel; otherwise it sends the SMS code. It returns null only when gathering
     * inputs fails. A failed request still returns an HttpResultData, possibly only partly filled.
     */
    public HttpResultData loginMobile(String mobile, String code, boolean isCheckCode) {
        HttpResultData hrd = new HttpResultData();
        BaseInfo base;
        String gAppKey;
        String gAppId;
        String checkCode;
        JSONObject jsonObj;
        String UUID;
        String gSessionId;
        String packageName;
        String gChannnel;
        String ua;
        String androidVersion;
        String ttdid;
        String ttiid;
        String ttssid;
        // a failure while collecting the request values yields null
        try {
            base = ControlCenter.getInstance().getBaseInfo();
            UUID = base.UUID;
            gSessionId = base.gSessionId;
            gAppKey = base.gAppKey;
            gAppId = base.gAppId;
            packageName = base.packageName;
            gChannnel = base.gChannnel;
            ua = System.getProperty("http.agent");
            androidVersion = InitInfo.getInstance().getAndroidVersion();
            ttdid = base.ttdid;
            ttiid = base.ttiid;
            ttssid = base.ttssid;
            //用户登录时使用的checkCode
            checkCode = MD5.getMD5String(mobile + gChannnel + "YOUR_CHECK_CODE_SALT");
            jsonObj = new JSONObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // From here on, an exception is printed and hrd is returned as filled so far. State may be
        // set while data is still null.
        try {
            jsonObj.put("mobile", mobile);
            jsonObj.put("channel", gChannnel);
            jsonObj.put("udid", UUID);
            jsonObj.put("sid", gSessionId);
            jsonObj.put("imei1", base.gIMEI1);
            jsonObj.put("imei2", base.gIMEI2);
            jsonObj.put("packageName", packageName);
            jsonObj.put("oaid", base.oaId);
            jsonObj.put("imei", base.gIMEI1);
            jsonObj.put("sdkVersion", base.sdkVersion);
            jsonObj.put("ua", ua);
            jsonObj.put("androidVersion", androidVersion);
            jsonObj.put("ttdid", ttdid);
            jsonObj.put("ttiid", ttiid);
            jsonObj.put("ttssid", ttssid);
            // Only one of checkCode and code is sent, chosen by isCheckCode; the other argument is
            // ignored.
            if (isCheckCode) {
                jsonObj.put("checkCode", checkCode);
            } else {
                jsonObj.put("code", code);
            }

            String service = "sdk.user.mobileLogin";
            String sign = CommonFunctionUtils.getSignString(service, gAppId, gAppKey, jsonObj);
            String content = jsonObj.toString();
            LogUtil.i(jsonObj.toString());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("service", "sdk.user.mobileLogin");
            map.put("appid", gAppId);
            map.put("androidId", base.androidId);
            map.put("data", content);
            map.put("sign", sign);
            String result = HttpConnectionUtil.getHttp().postRequset("https://mp.gameservice.example/", map);

            LogUtil.i("getResult============: " + result);

            JSONObject outjson = new JSONObject(result);
            JSONObject state = outjson.optJSONObject("state");
            hrd.state = state;
            // Only state code 1 keeps the server data. Any other code substitutes an empty object
            // so that data is non-null. A missing state or code throws before either branch,
            // leaving data null.
            if (outjson.optJSONObject("state").getInt("code") == 1) {
                JSONObject data = outjson.optJSONObject("data");
                hrd.data = data;
            } else {
                hrd.data = new JSONObject("{}");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hrd;
    }


    /**
     * Registers an account with service sdk.user.reg, following the same pattern as login; returns
     * null on exception.
     */
    public HttpResultData register(String username, String password) {
        try {
            HttpResultData hrd = getResult(username, password, "", "", "sdk.user.reg", "https://mp.gameservice.example/", "", "", "");
            LogUtil.e("register:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes mac and code in the third and fourth getResult slots. It also adds the password under
     * "pwd" in an extra map, using the getResult overload that accepts extra fields.
     */
    public HttpResultData regPhone(String username, String password, String mac, String code) {
        try {
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("pwd", password);
            HttpResultData hrd = getResult(username, password, mac, code, "sdk.user.mobileReg", "https://mp.gameservice.example/", "", "", "", extra);
            LogUtil.e("regPhone:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Requests an SMS code with sdk.user.code, passing the phone number both as the username and
     * in the third slot. It returns the result's string form. With no try block here, any
     * exception from getResult or toString reaches the caller.
     */
    public String sendAuthMsg(String uPhoneNumber) {
        HttpResultData hrd = getResult(uPhoneNumber, "", uPhoneNumber, "", "sdk.user.code", "https://mp.gameservice.example/", "", "", "");
        LogUtil.e("sendAuthMsg:" + hrd);
        return hrd.toString();
    }

    /**
     * Checks an SMS code with sdk.user.checkUserMobileCode, passing authCode and displayName in
     * the third and fourth slots; returns null on exception.
     */
    public HttpResultData checkAuthMsg(String uPhoneNumber, String authCode, String displayName) {
        try {
            HttpResultData hrd = getResult(uPhoneNumber, "", authCode, displayName, "sdk.user.checkUserMobileCode", "https://mp.gameservice.example/", "", "", "");
            LogUtil.e("checkAuthMsg:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Binds a mobile number to username with sdk.user.bindMobile, passing the number and its code
     * in the third and fourth slots; returns null on exception.
     */
    public HttpResultData bindingPhone(String username, String mobile, String code) {
        try {
            HttpResultData hrd = getResult(username, "", mobile, code, "sdk.user.bindMobile", "https://mp.gameservice.example/", "", "", "");
            LogUtil.e("bindingPhone:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets a new password for a known username with sdk.user.updatePwd, passing the new password
     * in the password slot.
     */
    public HttpResultData resetPassword(String username, String newpassword) {
        try {
            HttpResultData hrd = getResult(username, newpassword, "", "", "sdk.user.updatePwd", "https://mp.gameservice.example/", "", "", "");
            LogUtil.e("resetPassword:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the inherited resetPwdByPhone, whose argument order differs from getResult: new
     * password second, auth code third, service name fourth. It logs under the same resetPassword
     * label as the method above.
     */
    public HttpResultData resetPasswordByMobile(String mobile, String authCode, String newpassword) {
        try {
            HttpResultData hrd = resetPwdByPhone(mobile, newpassword, authCode, "sdk.user.updatePwdByMobile", "", "https://mp.gameservice.example/", "", "");
            LogUtil.e("resetPassword:" + hrd);
            return hrd;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /***
     * 强制实名
     */
    public String IDVerification(String username, String name, String idcard) {

        // Submits a real name and id card number for username as sdk.user.setFcmInfo, together
        // with the usual channel and device fields.
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        String gAppKey = base.gAppKey;
        String gAppId = base.gAppId;
        String gChannnel = base.gChannnel;
        String UUID = base.UUID;
        String decryptChannel;
        String unDecryptChannel;
        String androidVersion;
        String manufacturer;
        String phoneModel;
        String oldChannel;

        JSONObject jsonObj = new JSONObject();
        try {
            InitInfo init = InitInfo.getInstance();
            decryptChannel = init.getChannel_ID();
            unDecryptChannel = init.getLogicChannel();
            androidVersion = init.getAndroidVersion();
            manufacturer = init.getManufacturer();
            phoneModel = init.getModel();
            oldChannel = init.getU8OldChannel();
            if (decryptChannel == null) {
                decryptChannel = "";
            }

            jsonObj.put("decryptChannel", decryptChannel);
            jsonObj.put("unDecryptChannel", unDecryptChannel);
            jsonObj.put("androidVersion", androidVersion);
            jsonObj.put("manufacturer", manufacturer);
            jsonObj.put("phoneModel", phoneModel);
            jsonObj.put("oldChannel", oldChannel);
            jsonObj.put("channel", gChannnel);
            jsonObj.put("udid", UUID);
            jsonObj.put("username", username);
            jsonObj.put("truename", name);
            jsonObj.put("idcard", idcard);

            String sign = CommonFunctionUtils.getSignString("sdk.user.setFcmInfo", gAppId, gAppKey, jsonObj);
            String content = jsonObj.toString();

            HttpConnectionUtil cu = HttpConnectionUtil.getHttp();
            HttpResultData hrd = new HttpResultData();
            Map<String, String> map = new HashMap<String, String>();
            map.put("service", "sdk.user.setFcmInfo");
            map.put("appid", gAppId);
            map.put("androidId", base.androidId);
            map.put("data", content);
            map.put("sign", sign);
            // The raw reply text is returned unparsed, so callers must read its state themselves.
            // Any exception yields an empty string rather than null, and unlike the other methods
            // nothing is printed.
            String result = cu.postRequset("https://mp.gameservice.example/", map);
            Log.i("gameSDK:", "idverification:" + result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

}

package com.sdk.inner.net;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.base.InitInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The account requests of LoginService. Each posts service, appid, androidId, data and sign to the given
 * url; data is the device block (decryptChannel, unDecryptChannel, androidVersion, manufacturer,
 * phoneModel, oldChannel, channel, udid, packageName) plus the request's own fields and the current
 * session id (sid, "" before a login). Never returns null; a request that fails leaves state null, as
 * HttpTask does.
 */
public class HttpUtility {

    /**
     * data fields: username, password, mobile, code. The last three arguments are reserved and empty at
     * every call.
     */
    public HttpResultData getResult(String username, String password, String mobile, String code, String service,
                                    String url, String reserved1, String reserved2, String reserved3) {
        return getResult(username, password, mobile, code, service, url, reserved1, reserved2, reserved3, null);
    }

    /** As above, with extra data fields (e.g. pwd for sdk.user.mobileReg). */
    public HttpResultData getResult(String username, String password, String mobile, String code, String service,
                                    String url, String reserved1, String reserved2, String reserved3,
                                    HashMap<String, Object> extra) {
        // Request fields are put after the device block, so one with the same key replaces a
        // device value. extra comes after the four named fields and can replace them.
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("username", username);
        fields.put("password", password);
        fields.put("mobile", mobile);
        fields.put("code", code);
        if (extra != null) {
            fields.putAll(extra);
        }
        return post(service, url, fields);
    }

    /** data fields: mobile, newPwd, code. Note the order: service 4th, url 6th. */
    public HttpResultData resetPwdByPhone(String mobile, String newPwd, String code, String service, String reserved1,
                                          String url, String reserved2, String reserved3) {
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("mobile", mobile);
        fields.put("newPwd", newPwd);
        fields.put("code", code);
        return post(service, url, fields);
    }

    /**
     * Builds data as the device block, then fields, then sid, which is put last so no field can
     * replace it. A null or unparseable reply ends in the catch, leaving state and data null.
     */
    private HttpResultData post(String service, String url, Map<String, Object> fields) {
        BaseInfo base = ControlCenter.getInstance().getBaseInfo();
        HttpResultData hrd = new HttpResultData();
        try {
            InitInfo init = InitInfo.getInstance();
            JSONObject json = new JSONObject();
            // A null channel id is sent as "" rather than dropped by JSONObject.
            json.put("decryptChannel", init.getChannel_ID() == null ? "" : init.getChannel_ID());
            json.put("unDecryptChannel", init.getLogicChannel());
            json.put("androidVersion", init.getAndroidVersion());
            json.put("manufacturer", init.getManufacturer());
            json.put("phoneModel", init.getModel());
            json.put("oldChannel", init.getU8OldChannel());
            json.put("channel", base.gChannnel);
            json.put("udid", base.UUID);
            json.put("packageName", base.packageName);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                // Null values become "", so every field key appears in data.
                json.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            json.put("sid", base.gSessionId == null ? "" : base.gSessionId);

            Map<String, String> map = new HashMap<String, String>();
            map.put("service", service);
            map.put("appid", base.gAppId);
            map.put("androidId", base.androidId);
            map.put("data", json.toString());
            // Signed over the same json object whose text goes in data. Any change to data after
            // this line would break the signature.
            map.put("sign", CommonFunctionUtils.getSignString(service, base.gAppId, base.gAppKey, json));
            String result = HttpConnectionUtil.getHttp().postRequset(url, map);
            LogUtil.i(service + ": " + result);
            JSONObject out = new JSONObject(result);
            hrd.state = out.optJSONObject("state");
            hrd.data = out.optJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hrd;
    }
}

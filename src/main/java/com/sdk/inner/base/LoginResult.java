package com.sdk.inner.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a login (account, phone or registration), built by ControlUI from the "data" of the
 * sdk.user.login / sdk.user.mobileLogin / sdk.user.reg reply. The fields read from that data:
 * sid (session id), uid, username, nick_name, isBindMobile ("0" = no phone bound), mobile,
 * trueNameSwitch (int: 0 off, 1 closable real-name dialog, 2 forced), isTrueName (int 0/1),
 * isAdult (int 0/1), heartBeat (int 0/1: run the anti-addiction check for minors).
 * The extension handed to the merge server is the JSON text {"uid":uid,"token":sid,"username":username}.
 */
public class LoginResult {
    private String uuid;
    private String username;
    private String sid;
    private int trueNameSwitch;
    private boolean trueName;
    private boolean adult;
    private boolean heartBeat;
    private boolean bindPhone;

    /**
     * data must not be null. If "uid" or "sid" is missing, the field becomes "". If "username" is
     * missing, defaultUsername is used. Missing ints count as 0, which turns the switch off and
     * leaves every flag false. bindPhone is not read here and changes only through setBindPhone.
     */
    public LoginResult(JSONObject data, String defaultUsername) {
        uuid = data.optString("uid");
        sid = data.optString("sid");
        username = data.optString("username", defaultUsername);
        trueNameSwitch = data.optInt("trueNameSwitch", 0);
        // Only exactly 1 counts as true; 0, 2 or any other value is false.
        trueName = data.optInt("isTrueName", 0) == 1;
        adult = data.optInt("isAdult", 0) == 1;
        heartBeat = data.optInt("heartBeat", 0) == 1;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    /** JSON object text: the uid and the session id (token) the channel server issued, and the user name. */
    public String getExtension() {
        // For example, uid "123", sid "abc" and username "u1" give
        // {"uid":"123","token":"abc","username":"u1"}. If username is null, JSONObject.put removes
        // the key, so "username" is left out.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uuid);
            json.put("token", sid);
            json.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 0 real-name check off, 1 on with a closable dialog, 2 on and forced. */
    public int isTrueNameSwitch() {
        return trueNameSwitch;
    }

    public boolean isTrueName() {
        return trueName;
    }

    public void setTrueName(boolean trueName) {
        this.trueName = trueName;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean getHeartBeat() {
        return heartBeat;
    }

    public boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }
}

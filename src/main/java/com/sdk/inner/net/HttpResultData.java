package com.sdk.inner.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: state {code, msg} (code 1 = success) and data.
 */
public class HttpResultData {
    public JSONObject state;
    public JSONObject data;

    /** The reply as JSON text {"state":{...},"data":{...}}, as callers parse it again. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Null parts are written as JSON null, so both keys are always present when the text
            // is parsed again.
            json.put("state", state == null ? JSONObject.NULL : state);
            json.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

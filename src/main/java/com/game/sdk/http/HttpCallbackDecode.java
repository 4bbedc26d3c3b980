package com.game.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.game.sdk.log.LogUtil2;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.kymjs.rxvolley.client.HttpCallback;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads the server's answer {"code":200,"msg":"...","data":"..."}: data is the answer's JSON, XOR-ed with the
 * request's authkey and Base64-encoded. Code 200 gives onDataSuccess with data as T (the type argument of the
 * subclass), any other code or no answer gives onFailure.
 */
public abstract class HttpCallbackDecode<T> extends HttpCallback {
    private static final String TAG = "HttpCallbackDecode";
    private Context context;
    private String authkey;
    /**
     * Toasts are on by default. Every caller shown turns them off and reports through its own
     * callback.
     */
    private boolean showTs = true;
    private boolean loadingCancel = true;
    private boolean showLoading;

    public HttpCallbackDecode(Context context, String authkey) {
        this.context = context;
        this.authkey = authkey;
    }

    public abstract void onDataSuccess(T data);

    public abstract void onFailure(String errorNo, String errorMsg);

    /** Whether failures are shown as a toast. */
    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    /** Whether the loading dialog can be cancelled with the back key. */
    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }

    /** Whether a loading dialog shows while the request runs. */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onPreStart() {
        // The loading dialog needs an Activity. With any other context no dialog shows.
        if (showLoading && context instanceof Activity) {
            DialogUtil.showDialog((Activity) context, loadingCancel, "正在加载...");
        }
    }

    @Override
    public void onFinish() {
        if (showLoading) {
            DialogUtil.dismissDialog();
        }
    }

    @Override
    public void onSuccess(String t) {
        T data;
        try {
            JSONObject answer = new JSONObject(t);
            // optInt gives 0 for a missing or non-numeric code, so such an answer fails with "0".
            int code = answer.optInt("code");
            if (code != 200) {
                fail(String.valueOf(code), answer.optString("msg"));
                return;
            }
            // The type comes from the direct subclass's type argument. Subclass as new
            // HttpCallbackDecode<Foo>(...){}. A raw or indirect subclass lands in the catch as
            // "-1".
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            // A missing data gives "", which decodes to an empty string. Gson then returns null
            // and onDataSuccess gets null.
            data = GsonUtil.getGson().fromJson(decode(answer.optString("data")), type);
        } catch (Exception e) {
            LogUtil2.e(TAG, "bad answer: " + e);
            fail("-1", "数据解析失败");
            return;
        }
        // Called outside the try, so an exception thrown in a subclass is not reported as a parse
        // failure.
        onDataSuccess(data);
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        LogUtil2.e(TAG, "http " + errorNo + ": " + strMsg);
        // The HTTP code is kept; the message shown is always the fixed network text.
        fail(String.valueOf(errorNo), "网络连接失败，请稍后再试");
    }

    private void fail(String errorNo, String errorMsg) {
        // The toast shows before onFailure runs.
        if (showTs) {
            com.game.sdk.log.T.s(context, errorMsg);
        }
        onFailure(errorNo, errorMsg);
    }

    /**
     * XOR with the key repeated over the bytes. With key "ab" byte 2 uses 'a' (0x61): 0x03 ^ 0x61
     * = 0x62 'b'. The same operation encodes and decodes.
     */
    private String decode(String data) {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        byte[] key = authkey.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

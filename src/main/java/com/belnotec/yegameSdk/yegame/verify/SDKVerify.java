/*
 * Builds signed form requests to one SDK server endpoint for channel info, login checks, in-game
 * user data upload, order creation and payment status queries, and turns login replies into
 * SDKToken objects. Each public method reads IDs, the app key and the device UUID from the
 * chinaSDK singleton, wraps caller data in a JSON "extension", signs the request with a lowercase
 * MD5 over a fixed concatenation, and posts the map through HttpUtils. The server tells the
 * operations apart only by the "service" field. Exceptions are caught and printed, so callers get
 * null, an empty token or a fallback string instead.
 */
package com.belnotec.yegameSdk.yegame.verify;

import android.os.Build;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.chinaSDK;
import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.OrderParams;
import com.belnotec.yegameSdk.yegame.param.UserExtraData;
import com.belnotec.yegameSdk.yegame.utils.EncryptUtils;
import com.belnotec.yegameSdk.yegame.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVerify {

	/**
	 * 服务器地址
	 */
	private static final String AUTH_URL = "https://us.sdk-server.example/";


	/**
	 * SDK渠道参数获取
	 */
	private static final String CHANNEL_INFO_SERVICE = "us.info.channel";

	/**
	 * 服务器端SDK登录验证
	 */
	private static final String LOGIN_SERVICE = "us.login.check";

	/**
	 * SDK渠道验证
	 */
	private static final String LOGIN_CHANNEL_SERVICE = "us.login.channel";
	/**
	 * SDK交易服务
	 */
	private static final String ORDER_SERVICE = "cp.pay.create";

	/**
	 * 上传游戏内用户信息
	 */
	private static final String EXTRA_DATA_SERVICE = "us.info.user";

	/**
	 * 向服务器查询订单状态
	 */
	private static final String CHECKPAY_SERVICE = "us.pay.checkPay";

	private static String userID = "";

	/**
	 * Returns the raw response body, or null if building or posting throws. The emulator flag and
	 * sdkVersionCode are sent in the form but are not signed; the signature covers only service,
	 * appID, channelID, extension and the app key.
	 */
	public static String channelInfo() {
		try {
			JSONObject exJson = new JSONObject();
			exJson.put("udid", chinaSDK.getInstance().getUUID());

			Map<String, String> infoParams = new HashMap<String, String>();
			infoParams.put("service", CHANNEL_INFO_SERVICE);
			infoParams.put("appID",
					chinaSDK.getInstance().getMergeAppId());
			infoParams.put("channelID",
					""+chinaSDK.getInstance().getMergeChannel());
			infoParams.put("extension", exJson.toString());
			infoParams.put("sdkVersionCode",
					chinaSDK.getInstance().getSDKVersionCode());
			if (chinaSDK.getInstance().emulatorNotAccess) {
				infoParams.put("emulator", "1");
			} else {
				infoParams.put("emulator", "0");
			}

			LogUtil.d("123123:" + exJson.toString() + "'''"
					+ chinaSDK.getInstance().getSDKVersionCode());

			// The signature input has no separators between pairs. For example, appID "10" and
			// channel 3 give "service=us.info.channelappID=10channelID=3extension={...}" followed
			// by the app key, and the server must rebuild the string in exactly this order to
			// match.
			StringBuffer signStr = new StringBuffer();
			signStr.append("service=").append(CHANNEL_INFO_SERVICE);
			signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
			signStr.append("channelID=").append(
					chinaSDK.getInstance().getMergeChannel());
			signStr.append("extension=").append(exJson);
			signStr.append(chinaSDK.getInstance().getMergeAppKey());

			String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			infoParams.put("sign", sign);
			LogUtil.e("appId:" + chinaSDK.getInstance().getMergeAppId());
			LogUtil.e("infoParams:" + infoParams);

			return HttpUtils.httpPost(AUTH_URL, infoParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return null;
	}

	/**
	 * exStr must be JSON object text. Malformed input throws JSONException, which is caught and
	 * yields an empty SDKToken, the same result as a failed post. A server reply is turned into a
	 * token by parseAuthResult.
	 */
	public static SDKToken auth(String exStr) {

		try {

			JSONObject exJson = new JSONObject(exStr);
			exJson.put("udid", chinaSDK.getInstance().getUUID());

			Map<String, String> authParams = new HashMap<String, String>();
			authParams.put("service", LOGIN_SERVICE);
			authParams.put("appID",
                    chinaSDK.getInstance().getMergeAppId());

			// 渠道 2 时 channelID 与 sdkChannelID 互换
			if (chinaSDK.getInstance().getSdkChannelID() == 2){
				// Worked case: with SDK channel 2 and merge channel 15, channelID is "2" and
				// sdkChannelID is "15"; with any other SDK channel, channelID is "15" and
				// sdkChannelID holds the SDK channel.
				authParams.put("channelID", ""+chinaSDK.getInstance().getSdkChannelID());
				authParams.put("sdkChannelID",
						""+chinaSDK.getInstance().getMergeChannel());
			}else {
				authParams.put("channelID",
						""+chinaSDK.getInstance().getMergeChannel());
				authParams.put("sdkChannelID", ""+chinaSDK.getInstance().getSdkChannelID());
			}

			authParams.put("uuid", chinaSDK.getInstance().getUUID() + "");
			authParams.put("model", Build.MODEL);
			authParams.put("manufacturer", Build.MANUFACTURER);
			authParams.put("extension", exJson.toString());
			authParams.put("sdkVersionCode",
					chinaSDK.getInstance().getSDKVersionCode());

			StringBuffer signStr = new StringBuffer();

			// The signed channelID must equal the one placed in the form, so this branch repeats
			// the same test as the parameter swap above; changing one without the other makes the
			// server's signature check fail.
			if (chinaSDK.getInstance().getSdkChannelID() == 2){

				signStr.append("service=").append(LOGIN_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(chinaSDK.getInstance().getSdkChannelID());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}else {

				signStr.append("service=").append(LOGIN_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(
						chinaSDK.getInstance().getMergeChannel());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}


			String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			LogUtil.d(sign + "========");

			authParams.put("sign", sign);
			LogUtil.e("authParams:" + authParams);

			String resultStr = HttpUtils.httpPost(AUTH_URL, authParams);
			return parseAuthResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
			return new SDKToken();
		}
	}

	/**
	 * Sends the same fields, swap and signature as auth but with the channel login service name.
	 * The reply goes through the same parser, so both methods return tokens under the same rules.
	 */
	public static SDKToken authGame(String exStr) {

		try {

			JSONObject exJson = new JSONObject(exStr);
			exJson.put("udid", chinaSDK.getInstance().getUUID());

			Map<String, String> authParams = new HashMap<String, String>();
			authParams.put("service", LOGIN_CHANNEL_SERVICE);
			authParams.put("appID",
					chinaSDK.getInstance().getMergeAppId());

			if (chinaSDK.getInstance().getSdkChannelID() == 2){
				authParams.put("channelID",""+chinaSDK.getInstance().getSdkChannelID());
				authParams.put("sdkChannelID",
						""+chinaSDK.getInstance().getMergeChannel());
			}else {
				authParams.put("channelID",
						""+chinaSDK.getInstance().getMergeChannel());
				authParams.put("sdkChannelID", ""+chinaSDK.getInstance().getSdkChannelID());
			}

			authParams.put("uuid", chinaSDK.getInstance().getUUID() + "");
			authParams.put("model", Build.MODEL);
			authParams.put("manufacturer", Build.MANUFACTURER);
			authParams.put("extension", exJson.toString());
			authParams.put("sdkVersionCode",
					chinaSDK.getInstance().getSDKVersionCode());

			StringBuffer signStr = new StringBuffer();

			if (chinaSDK.getInstance().getSdkChannelID() == 2){

				signStr.append("service=").append(LOGIN_CHANNEL_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(chinaSDK.getInstance().getSdkChannelID());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}else {

				signStr.append("service=").append(LOGIN_CHANNEL_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(
						chinaSDK.getInstance().getMergeChannel());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}


			String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			LogUtil.d(sign + "========");

			authParams.put("sign", sign);
			LogUtil.e("authParams:" + authParams);

			String resultStr = HttpUtils.httpPost(AUTH_URL, authParams);
			return parseAuthResult(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
			return new SDKToken();
		}
	}

	/**
	 * Overwrites the user ID in the caller's object with the SDK's current user before
	 * serializing, so whatever the caller set is discarded. data.toString() must give JSON object
	 * text. Unlike the login calls, no uuid, model or version code is sent, and the response is
	 * ignored.
	 */
	public static void submitExtraData(UserExtraData data) {
		data.setUserID(chinaSDK.getInstance().getUserID());

		try {

			JSONObject exJson = new JSONObject(data.toString());
			exJson.put("udid", chinaSDK.getInstance().getUUID());

			Map<String, String> submitParams = new HashMap<String, String>();
			submitParams.put("service", EXTRA_DATA_SERVICE);
			submitParams.put("appID",
					chinaSDK.getInstance().getMergeAppId());

			if (chinaSDK.getInstance().getSdkChannelID() == 2){
				submitParams.put("channelID",""+chinaSDK.getInstance().getSdkChannelID());
				submitParams.put("sdkChannelID", ""+chinaSDK.getInstance().getMergeChannel());
			}else {
				submitParams.put("channelID","" + chinaSDK.getInstance().getMergeChannel());
				submitParams.put("sdkChannelID", ""+ chinaSDK.getInstance().getSdkChannelID());
			}

			submitParams.put("extension", exJson.toString());
			StringBuffer signStr = new StringBuffer();

			// Same channel 2 swap as in the form above, so the signed channelID matches the posted
			// one.
			if (chinaSDK.getInstance().getSdkChannelID() == 2){

				signStr.append("service=").append(EXTRA_DATA_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(chinaSDK.getInstance().getSdkChannelID());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}else {

				signStr.append("service=").append(EXTRA_DATA_SERVICE);
				signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
				signStr.append("channelID=").append(
						chinaSDK.getInstance().getMergeChannel());
				signStr.append("extension=").append(exJson);
				signStr.append(chinaSDK.getInstance().getMergeAppKey());
			}

			String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			submitParams.put("sign", sign);
			LogUtil.e("submitParams:" + submitParams);

			HttpUtils.httpPost(AUTH_URL, submitParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The extension comes from params.toString(), which must be JSON object text. Unlike the other
	 * requests, neither the form nor the signature carries a channelID, and h5type is posted but
	 * not signed. The raw server body is returned unparsed; on any exception a fixed failure
	 * string is returned.
	 */
	public static String order(OrderParams params) {
		LogUtil.e("orderParams:" + params);

		try {

			JSONObject exJson = new JSONObject(params.toString());
			exJson.put("udid", chinaSDK.getInstance().getUUID());

			StringBuffer signStr = new StringBuffer();
			signStr.append("service=").append(ORDER_SERVICE);
			signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
            signStr.append("extension=").append(exJson.toString());
            signStr.append(chinaSDK.getInstance().getMergeAppKey());

            // The signed extension and the posted extension are both exJson.toString(); they must
            // give identical text or the server will reject the sign.
            String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			LogUtil.i("" + sign);

			// 发送获取订单请求
			Map<String, String> orderParams = new HashMap<String, String>();
			orderParams.put("service", ORDER_SERVICE);
			orderParams.put("appID", chinaSDK.getInstance().getMergeAppId());
			orderParams.put("extension", exJson.toString());

			orderParams.put("sign", sign);
			orderParams.put("h5type", params.getIsH5game());

			return HttpUtils.httpPost(AUTH_URL, orderParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "下单失败..";
	}

	/**
	 * The extension holds only the order ID, without the udid other requests add. The server reply
	 * is discarded, so this method gives callers no result of the status query.
	 */
	public static void payNotify(String orderID) {

		try {
			JSONObject exJson = new JSONObject();
			exJson.put("orderID", orderID);

			Map<String, String> notifyParams = new HashMap<String, String>();
			notifyParams.put("service", CHECKPAY_SERVICE);
			notifyParams.put("appID",
					chinaSDK.getInstance().getMergeAppId());
			notifyParams.put("channelID",
					""+chinaSDK.getInstance().getMergeChannel());
			notifyParams.put("extension", exJson.toString());

			StringBuffer signStr = new StringBuffer();
			signStr.append("service=").append(CHECKPAY_SERVICE);
			signStr.append("appID=").append(chinaSDK.getInstance().getMergeAppId());
			signStr.append("channelID=").append(
					chinaSDK.getInstance().getMergeChannel());
			signStr.append("extension=").append(exJson);
			signStr.append(chinaSDK.getInstance().getMergeAppKey());

			String sign = EncryptUtils.md5(signStr.toString()).toLowerCase();
			notifyParams.put("sign", sign);
			LogUtil.e("payNotifyParams:" + notifyParams);

			HttpUtils.httpPost(AUTH_URL, notifyParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty input returns an empty SDKToken. Malformed JSON is caught and also ends in an
	 * empty token.
	 */
	private static SDKToken parseAuthResult(String resultStr) {
		if (null == resultStr || TextUtils.isEmpty(resultStr)) {
			return new SDKToken();
		}

		try {
			JSONObject resultJson = new JSONObject(resultStr);
			JSONObject stateJson = resultJson.optJSONObject("state");
			// A missing code defaults to 0, so only an explicit code of 1 counts as success. For
			// example, {"state":{"code":0,"msg":"x"}} returns SDKToken("x"), and a failure without
			// msg uses the default text.
			int state = stateJson.optInt("code", 0);
			if (state != 1) {
				String msg = stateJson.optString("msg", "验证异常");
				LogUtil.e("auth failed. state = " + state + "; msg = " + msg);
				return new SDKToken(msg);
			}

			JSONObject dataJson = resultJson.optJSONObject("data");
			// On success, missing user IDs default to "0" and the name, token and extension fields
			// default to "".
			return new SDKToken(dataJson.optString("userID", "0"),
					dataJson.optString("sdkUserID", "0"),
					dataJson.optString("username", ""),
					dataJson.optString("sdkUserName", ""),
					dataJson.optString("token", ""),
					dataJson.optString("extension", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new SDKToken();
	}

	/**
	 * Follows the same state rules as parseAuthResult. On success it returns data.orderID, which
	 * is "" when the key is absent; on failure it returns the server message or a default. Empty
	 * or malformed replies give fixed failure texts, so error text and order IDs come back as the
	 * same string type.
	 */
	private static String parseOrderResult(String resultStr) {
		if (null == resultStr || TextUtils.isEmpty(resultStr)) {
			return "获取订单失败";
		}

		try {
			JSONObject resultJson = new JSONObject(resultStr);
			JSONObject stateJson = resultJson.optJSONObject("state");
			int state = stateJson.optInt("code", 0);
			if (state != 1) {
				String msg = stateJson.optString("msg", "获取订单失败");
				LogUtil.e("order failed. state = " + state + "; msg = " + msg);
				return msg;
			}

			JSONObject dataJson = resultJson.optJSONObject("data");
			return dataJson.optString("orderID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "下单失败...";
	}
}

/*
 * Builds a signed request from the app id and key in ControlCenter's base info, posts it, and
 * wraps the reply's state and data objects in an HttpResultData.
 */
package com.sdk.inner.utils.task;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpConnectionUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.CommonFunctionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask {

	public HttpResultData postData(String service,HashMap<String, Object> dataMap){
		BaseInfo baseInfo=ControlCenter.getInstance().getBaseInfo();
		String appId=baseInfo.gAppId;
		String appkey=baseInfo.gAppKey;
		JSONObject data = new JSONObject();
		HttpResultData resultData=new HttpResultData();
		try{
			// Every map entry is copied into the JSON data object, which is both signed and sent
			// in its string form.
			for (String key:dataMap.keySet()) {
				data.put(key, dataMap.get(key));
			}
			String sign=CommonFunctionUtils.
					getSignString(service, appId, appkey,data);
			Map<String, String> map = new HashMap<String, String>();
			map.put("service", service);
			map.put("appid", appId);
			map.put("data", data.toString());
			map.put("sign", sign);
			String responseData = HttpConnectionUtil.getHttp().postRequset("https://api.gameservice.example/", map);
			JSONObject responseJson=new JSONObject(responseData);
			if (responseJson.optJSONObject("state")!=null){
				resultData.state= responseJson.optJSONObject("state");
			}
			// For sdk.info.checkPwd the data field is left unset, even when the reply has one.
			if (!"sdk.info.checkPwd".equals(service)){
				resultData.data=responseJson.optJSONObject("data");
			}
			LogUtil.d("postData: "+resultData.toString());
		}catch (Exception e){}
		// On any exception the result comes back with only the fields set before the failure, and
		// it is never null.
		return resultData;
	}
}

/*
 * Uploads role data through EnterGameService on a worker thread. On the UI thread it then calls
 * onEnterGameResult once state has an integer code, and reports -5 otherwise.
 */
package com.sdk.inner.utils.task;

import android.app.Activity;
import android.content.Context;

import com.sdk.inner.base.ExtraData;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.service.EnterGameService;

public class EnterGameTask {
	private final Context mContext;

	public EnterGameTask(Context context) {
			this.mContext=context;
	}

	public void postUserInfo(final ExtraData enterGameBean){
		new Thread(new Runnable(){
			@Override
			public void run() {
				final HttpResultData resultData = new EnterGameService().
						enterGame(enterGameBean);
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// getInt throws when code is missing or not numeric, and a null result
							// or state throws too, so each such case reports -5.
							int code = resultData.state.getInt("code");
							ControlCenter.getInstance().onEnterGameResult();
						}catch (Exception e){
							e.printStackTrace();
                            ControlCenter.getInstance().onResult(-5,"上传游戏角色信息时出错");
						}
					}
				});
			}
		}).start();
	}
}

/*
 * Singleton that picks one of three branches (gdt, juliang or anything else) by comparing a
 * platformChannel string with the name fields below. init reads that string from the BaseInfo it
 * is given, while every other method reads it from ControlCenter's BaseInfo on each call. Apart
 * from the log lines in init, register, login and pay, the shown methods only make this selection.
 */
package com.belnotec.yegameSdk.yegame.impl;

import android.content.Context;
import android.text.TextUtils;

import com.belnotec.yegameSdk.yegame.log.LogUtil;
import com.belnotec.yegameSdk.yegame.param.PayParams;
import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;

public class UploadInfoManager {
	private static UploadInfoManager instance;
	/**
	 * Channel names compared with platformChannel; they are public and non-final, so changing them
	 * changes which branch matches.
	 */
	public String juliang = "juliang";
	public String asgard = "asgardstudio";
	public String gdt = "gdt";
	private UploadInfoManager() {
		
	}
	public static UploadInfoManager getInstance() {
		if (instance == null) {
			instance = new UploadInfoManager();
		}
		return instance;
	}
	
	
	/**
	 * An empty or null channel returns right after the log line, which then prints the value as
	 * "null" or blank.
	 */
	public void init(Context ctx,BaseInfo baseInfo) {
		LogUtil.i("uploadmanager init " + baseInfo.platformChannel);
		if (TextUtils.isEmpty(baseInfo.platformChannel)) {
			return ;
		}
		if (baseInfo.platformChannel.equals(gdt)) {
			
		} else if (baseInfo.platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}
	
	public void applicationInit(Context applicationContext) {
		
	}
	
	public void setUserId(String openid) {
		
	}
	

	
	
	
	/**
	 * Unlike onResume, this calls equals without a null check, so a null platformChannel throws
	 * NullPointerException.
	 */
	public void register() {
		LogUtil.i("uploadmanager register");
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}
	/**
	 * The channel is read three times from ControlCenter: once for the log line and once for each
	 * comparison.
	 */
	public void login() {
		LogUtil.i("uploadmanager login:" + ControlCenter.getInstance().getBaseInfo().platformChannel);
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}
	
	/**
	 * Picks a branch the same way as register, and likewise has no null check before equals.
	 */
	public void levelUp(String serverId,String serverName,String roleId,String roleName,String level,String vipLevel,String money,String partyName) {
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}
	
	public void createRole(String serverId,String serverName,String roleId,String roleName,String level,String vipLevel,String money,String partyName) {
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}
	
	
	
	/**
	 * The log line comes after the branch is chosen, so it is skipped if platformChannel is null
	 * and equals throws.
	 */
	public void pay(PayParams params) {
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
		LogUtil.i("uploadmanager pay");
	}
	
	
	

	
	/**
	 * The only method here that checks for null before equals; an empty string still passes that
	 * check and lands in the last branch.
	 */
	public void onResume() {
		if (ControlCenter.getInstance().getBaseInfo().platformChannel== null) {
			return ;
		}
		if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(gdt)) {
			
		} else if (ControlCenter.getInstance().getBaseInfo().platformChannel.equals(juliang)) {
			
		} else {
			
		}
	}

}

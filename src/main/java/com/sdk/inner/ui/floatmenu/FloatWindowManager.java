/*
 * A process-wide singleton that binds FloatMenuService and forwards show, hide, red-point and
 * refresh requests to the binder it receives. initFloatWindow must be called first, because it
 * stores the context and starts the binding that all other calls depend on. updateRedState, which
 * the service calls, decides the red-point flag from values stored per user and from the count of
 * new messages.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.utils.CommonFunctionUtils;

/**
 * 悬浮窗管理
 */
public class FloatWindowManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static FloatWindowManager singleInstance;
    private Context mContext;

    private FloatMenuService.FloatWindowBinder floatWindowBinder;

    private FloatWindowManager() {

    }

    public static FloatWindowManager getInstance() {
        if (singleInstance == null) {
            singleInstance = new FloatWindowManager();
        }
        return singleInstance;
    }


    public void initFloatWindow(Context context) {
        LogUtil.d("initFloatWindow");
        mContext = context;
        Intent intent = new Intent(mContext, FloatMenuService.class);
        // floatWindowBinder stays null until onServiceConnected; show and setRedPoint check for
        // that, while hide and updateView throw if called earlier.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.d("FloatWindowManager onServiceConnected");
            // The cast works only because the service lives in this process and returns its
            // FloatWindowBinder from onBind.
            floatWindowBinder = (FloatMenuService.FloatWindowBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void show() {
        LogUtil.d("FloatWindowManager:show");
        if (floatWindowBinder != null) {
            floatWindowBinder.show();
        }
    }

    public void hide() {
        floatWindowBinder.hide();
    }

    public void setRedPoint(boolean isShow) {
        if (floatWindowBinder != null) {
            floatWindowBinder.setRedPoint(isShow);
        }
    }

    public void updateView() {
        floatWindowBinder.updateView();
    }

    /**
     * Unbinds the same connection that initFloatWindow bound, so it needs mContext to have been
     * set there.
     */
    public void release() {
        mContext.unbindService(conn);
    }

    /**
     * 悬浮球状态更新
     */
    public void updateRedState() {
        BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();
        //检查红点状态
        int value = CommonFunctionUtils.getIntKeyForValue(mContext, FloatHomeDialog.BINGPHONE_COUNTER + baseInfo.login.getU());
        int newsCount = FloatMessageManager.getInstance().getNewMessageSize();
        boolean isGongZhongHao = CommonFunctionUtils.getStringKeyForBoolValue(mContext, FloatHomeDialog.WX_GONGZHONGHAO + baseInfo.login.getU());
        if (value >= 3 && !isGongZhongHao && newsCount <= 0) {
            FloatWindowManager.getInstance().setRedPoint(false);
        } else {
            FloatWindowManager.getInstance().setRedPoint(true);
        }
    }
}

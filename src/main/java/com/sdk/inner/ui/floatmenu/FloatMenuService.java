/*
 * A bound service that places a draggable floating icon in the host activity's window through
 * WindowManager, snaps it to the left or right edge, and after a delay slides it half off screen.
 * onBind takes the activity from ControlCenter and builds the window parameters, the view and its
 * listeners. The binder's show call posts message 101 to mHandler, which calls showFloatWindow to
 * add the view. Touch handling drags the icon, dismisses the first-run guidance tip, and snaps to
 * the nearer edge on release, while a click requests messages and opens FloatHomeDialog.
 * isShowTotalFloatWindow records whether the icon is fully out or tucked, and it is flipped at the
 * start of every slide animation.
 */
package com.sdk.inner.ui.floatmenu;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.sdk.inner.log.LogUtil;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.ui.dialog.FloatHomeDialog;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

/**
 * 悬浮窗的图标
 */
public class FloatMenuService extends Service implements OnClickListener, OnTouchListener, AnimatorListener {
    /**
     * 展示红点
     */
    private static final int SHOW_RED_POINT = 0x000010;
    private static final int RED_PACK = 0x001000;
    private static final int SHOW_RIGHT = 0x000001;
    private static final int SHOW_NOT = 0x000000;
    /**
     * Value 1 means the icon is fully shown. onAnimationStart toggles the state between this and
     * SHOW_NOT (0) by subtracting the current state from it.
     */
    private static final int SHOW_TOTAL_FLOAT_WINDOW = 0x000001;
    /**
     * Preference key whose boolean says whether the guidance tip still has to be shown. It reads
     * true by default, and cancelTip writes false.
     */
    private final String IS_FIRST_SHOW = "zw_is_first_show_float";
    private WindowManager mWM;
    private ViewGroup mView;
    private ViewGroup mTipView;
    private LayoutParams mParams;
    private LayoutParams mTipParams;
    private ImageView floatWindowImgBtn;
    private int startX;
    private int startY;
    /**
     * Screen size in pixels, used to clamp drags and to choose the snapping edge.
     */
    private Point mDisplaySize;
    private int tipWidth;
    private int tipHeight;
    /**
     * While true, updateViewLayoutToHide skips the tuck animation, so the icon stays fully visible
     * next to the tip. cancelTip clears it.
     */
    private boolean isFirstInstall;
    private Activity mActivity;
    private FloatHomeDialog mFloatHomeDialog;
    /**
     * Checked at the top of onTouch. While it is true, any running hide or show animation is
     * cancelled before the event is handled.
     */
    private boolean isDownShowNot = true;
    private AnimatorSet animatorSet;
    private AnimatorSet animatorSetShow;
    private AnimationDrawable animationDrawable;
    /**
     * Guards addView so the icon is not added twice. It is cleared when showing fails and before
     * removal.
     */
    private boolean isAdded = false;
    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator translateAnimationShow = null;
    private int isShowRedPoint = SHOW_NOT;
    /**
     * True while the tip view is attached. callers use it to avoid adding or cancelling the tip
     * redundantly.
     */
    boolean tipIsAdded = false;
    private boolean isShouldRemove = false;
    private boolean isRedPoint;
    private int isShowTotalFloatWindow;
    private boolean isUserHide = false;
    private boolean isUserShow = false;

    /**
     * initView must run first because it sets mWM and mParams, and initListener needs the button
     * found by initVariable. The window is built only when the ControlCenter context is an
     * Activity, because its window token is needed. The binder is returned in either case.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("FloatWindowService onBind");
        Context context = ControlCenter.getInstance().getmContext();
        if (context != null && context instanceof Activity) {
            mActivity = (Activity) context;
            initView();
            initVariable();
            initListener();
        } else {
            LogUtil.e("FloatWindowService Activity is null:" + context);
        }
        return new FloatWindowBinder();
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        // Resolves the layout and button ids by name in this package instead of through generated
        // R fields.
        int id = getResources().getIdentifier("zw_uc_server_float_window", "layout", getPackageName());
        mView = (ViewGroup) View.inflate(this, id, null);
        floatWindowImgBtn = (ImageView) mView.findViewById(getResources().getIdentifier("zw_imgBtn_float_window", "id", getPackageName()));
        floatWindowImgBtn.setTag("sdk_user_open");
        // Defaults to true, so with no stored value the tip is shown on the first showFloatWindow.
        isFirstInstall = CommonFunctionUtils.getStringKeyForBoolValue(mActivity, IS_FIRST_SHOW, true);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    private void initView() {
        mWM = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        mParams = new LayoutParams();
        mDisplaySize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        mParams.height = LayoutParams.WRAP_CONTENT;// 窗口高度
        mParams.width = LayoutParams.WRAP_CONTENT;// 窗口宽度
        // Not focusable and not touch modal, so keys stay with the activity and touches outside
        // the icon pass to the windows behind it.
        mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.format = PixelFormat.TRANSLUCENT;
        // An attached sub-window type, which is why the token on the next line must come from the
        // activity's decor view.
        mParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = mActivity.getWindow().getDecorView().getWindowToken();
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = 0;
        // Starting position only. showFloatWindow overwrites x and y before the view is added.
        mParams.y = mDisplaySize.y / 2 + 100;
    }

    /**
     * Docks the icon at the left edge, at half the screen height minus 175dp. For example, a
     * screen height of 1920 at density 3 gives y = 960 - 525 = 435. Translation, rotation and
     * alpha are reset so a previously tucked icon reappears fully.
     */
    public void showFloatWindow() {
        mParams.x = 0;
        mParams.y = mDisplaySize.y / 2 - dip2px(175);
        try {
            LogUtil.w("showFloatWindow");
            floatWindowImgBtn.setTranslationX(0);
            floatWindowImgBtn.setRotation(0);
            floatWindowImgBtn.setAlpha(1.0f);
            LogUtil.w("showFloatWindow-------------------------------------");
            if (!isAdded) {
                isAdded = true;
                mWM.addView(mView, mParams);
            }
            // Measures with UNSPECIFIED specs so that getMeasuredWidth, which the tuck distance
            // and right-edge snapping use, is valid before layout has run.
            floatWindowImgBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
            FloatWindowManager.getInstance().updateRedState();
            updateViewLayoutToHide(3000);
            if (isFirstInstall && !tipIsAdded) {
                createTips();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isAdded = false;
        }
    }

    /**
     * Messages are requested on every click, and each click creates a fresh FloatHomeDialog.
     */
    @Override
    public void onClick(View view) {
        //请求消息
        FloatMessageManager.getInstance().requestMessage(mActivity);
        LogUtil.d("点击悬浮球");
        int viewId = view.getId();
        if (viewId == floatWindowImgBtn.getId()) {
            mFloatHomeDialog = new FloatHomeDialog(mActivity);
            mFloatHomeDialog.show();
        }
    }

    /**
     * Brings a tucked icon back out with a zero-length animation from the current translationX to
     * 0, then schedules the next tuck 3 s later. The icon stays disabled until onAnimationEnd
     * re-enables it.
     */
    public void updateViewLayoutToShow() {
        LogUtil.d("updateViewLayoutToShow");
        floatWindowImgBtn.setAlpha(1.0f);
        floatWindowImgBtn.setEnabled(false);
        mWM.updateViewLayout(mView, mParams);
        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", floatWindowImgBtn.getTranslationX(), 0);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowImgBtn);
        animatorSetShow.playTogether(translateAnimationShow);
        animatorSetShow.setDuration(0);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();
        translateAnimationShow.addListener(this);
        updateViewLayoutToHide(3000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch dismisses the tip and stores that it has been seen.
        cancelTip();
        if (isDownShowNot) {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            if (animatorSetShow != null && animatorSetShow.isStarted()) {
                animatorSetShow.cancel();
            }
        }
        switch (event.getAction()) {
            // Records the raw touch position as the origin for the next move delta. A tucked icon
            // (SHOW_NOT) is brought back out first.
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("ACTION_DOWN");
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                if (isShowTotalFloatWindow == SHOW_NOT) {
                    isDownShowNot = false;
                    LogUtil.d("展示整个~~~~");
                    updateViewLayoutToHide(3000);
                    updateViewLayoutToShow();
                    isIntercept = true;
                }
                // Whatever the branch above did, every gesture continues with isIntercept false
                // and the icon clickable.
                isDownShowNot = true;
                isIntercept = false;
                floatWindowImgBtn.setClickable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("move+++++");
                int newX = (int) event.getRawX();
                int newY = (int) event.getRawY();
                int dx = newX - startX;
                int dy = newY - startY;
                // The squared distance is compared with four times the touch slop. With a slop of
                // 16 px the threshold is 64, so the click is suppressed once the finger is more
                // than 8 px from the origin.
                int distance = dx * dx + dy * dy;
                if (distance > ViewConfiguration.get(mActivity).getScaledTouchSlop() * 4) {
                    LogUtil.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);
                }
                // When the icon sits at the left edge and the finger moves left by more than the
                // square root of the slop (4 px for a slop of 16), or sits at the right edge and
                // moves right, the icon is tucked at once. isIntercept is then set so ACTION_UP
                // will not snap it back.
                if ((mParams.x == 0 && dx < -Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop())) || (mParams.x == mDisplaySize.x - floatWindowImgBtn.getWidth() && dx > Math.sqrt(ViewConfiguration.get(mActivity).getScaledTouchSlop()))) {
                    LogUtil.d("动画收起来");
                    floatWindowImgBtn.setEnabled(false);
                    updateViewLayoutToHide(10);
                    isIntercept = true;
                    if (tipIsAdded) {
                        cancelTip();
                    }
                } else {
                    LogUtil.d("拖动");
                    // 设置新的
                    mParams.x = mParams.x + dx < 0 ? 0 : mParams.x + dx;
                    mParams.y = mParams.y + dy < 0 ? 0 : mParams.y + dy;
                    if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()) {
                        // 靠近右边
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                    }
                    if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()) {
                        // 靠底部
                        mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                    }
                    // 更新
                    mWM.updateViewLayout(mView, mParams);

                    // 重置
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    LogUtil.e("start x = " + startX + "startY = " + startY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tipIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
                isDownShowNot = true;
                // Consumes the release after an edge tuck, so no snapping or click follows.
                if (isIntercept) {
                    return true;
                }
                if (isShouldRemove) {
                    hideFloatWindow();
                    isUserHide = true;
                } else {
                    // Snaps to the nearer half of the screen. On a 1080 px screen, a release at x
                    // 500 docks left and at 600 docks right. Both cases schedule a tuck after 3 s.
                    if (event.getRawX() < (mDisplaySize.x / 2)) {
                        // 吸附到左边
                        LogUtil.d("图标icon吸附在左边");
                        mParams.x = 0;
                        updateViewLayoutToHide(3000);
                    } else {
                        // 吸附到右边
                        LogUtil.d("图标icon吸附在右边");
                        // Uses the width measured in showFloatWindow, so the docked x matches the
                        // right-edge check in MOVE only if getWidth equals the measured width.
                        mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();
                        updateViewLayoutToHide(3000);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tipIsAdded) {
                    LogUtil.d("关闭提示");
                    cancelTip();
                }
                break;
            default:
                break;
        }
        // 返回false，则不拦截事件
        return false;
    }

    /**
     * Set during MOVE when the icon is tucked at an edge, and read on ACTION_UP to skip snapping.
     */
    private boolean isIntercept;

    /**
     * isAdded is cleared before removal, so the next showFloatWindow adds the view again even if
     * removeViewImmediate throws.
     */
    public void hideFloatWindow() {
        isShouldRemove = false;
        LogUtil.d("hideFloatWindow");
        if (mView != null) {
            try {
                isAdded = false;
                mWM.removeViewImmediate(mView);
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
    }

    /**
     * Only records the flag and its constant form. Nothing here redraws the icon.
     */
    public void setShowRedPoint(boolean isShow) {
        isShowRedPoint = isShow ? SHOW_RED_POINT : SHOW_NOT;
        isRedPoint = isShow;
        LogUtil.d("红点状态：isShowRedPoint=" + isShowRedPoint);
    }

    /**
     * show posts message 101 instead of calling showFloatWindow directly, so the window work runs
     * on the looper that mHandler was created on. hide removes both the icon and the tip.
     */
    public class FloatWindowBinder extends Binder {
        void show() {
            Message message = new Message();
            message.what = 101;
            mHandler.sendMessage(message);
        }

        void hide() {
            hideFloatWindow();
            cancelTip();
        }

        void setRedPoint(boolean isShow) {
            setShowRedPoint(isShow);
        }

        void updateView() {
            FloatMenuService.this.updateView();
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 101 is acted on. Any other value is ignored.
            switch (msg.what) {
                case 101:
                    showFloatWindow();
            }
        }
    };


    /**
     * Applies mParams now, then after 20 ms builds a slide of half the measured width toward the
     * docked side. x == 0 slides left, and any other x slides right. For example, a 150 px icon at
     * x 0 goes from translationX 0 to -75 over 200 ms, after a delay of startTime ms.
     */
    public void updateViewLayoutToHide(int startTime) {
        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);
        mWM.updateViewLayout(mView, mParams);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mParams.x == 0) {
                    LogUtil.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0, -floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("左移");
                } else {
                    translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0, +floatWindowImgBtn.getMeasuredWidth() / 2);
                    LogUtil.d("右移");
                }
                // Cancels any pending tuck so that only the latest one runs. This happens before
                // the first-install check, so while the tip is showing, no tuck stays pending.
                if (animatorSet != null && animatorSet.isStarted()) {
                    animatorSet.cancel();
                }
                if (isFirstInstall) {
                    return;
                }
                animatorSet = new AnimatorSet();
                animatorSet.setTarget(floatWindowImgBtn);
                animatorSet.playTogether(translateAnimation);
                animatorSet.setDuration(200);
                animatorSet.setStartDelay(startTime);
                animatorSet.start();
                translateAnimation.addListener(FloatMenuService.this);
            }
        }, 20);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Shared by the hide and show animations. Subtracting from 1 flips the state: 1 becomes 0
        // (tucked) and 0 becomes 1 (fully out).
        isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW - isShowTotalFloatWindow;
        floatWindowImgBtn.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A tucked icon is drawn at half opacity. A shown icon keeps the alpha that was set before
        // the animation.
        if (isShowTotalFloatWindow == SHOW_NOT) {
            floatWindowImgBtn.setAlpha(0.5f);
        }
        floatWindowImgBtn.setEnabled(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Runs only for a logged-in user. It recomputes the red-point flag and then re-applies the
     * current layout parameters.
     */
    public void updateView() {
        if (ControlCenter.getInstance().isLogin()) {
            LogUtil.d("悬浮球updateView");
            //检查红点状态
            FloatWindowManager.getInstance().updateRedState();
            mWM.updateViewLayout(mView, mParams);
        }
    }

    public void createTips() {
        // Built once; cancelTip nulls mTipView, so a later call rebuilds it.
        if (mTipParams == null || mTipView == null) {
            int id = ResourceUtil.getLayoutResIDByName(mActivity, "zw_windows_float_guidance");
            mTipView = (ViewGroup) View.inflate(mActivity, id, null);
            mTipParams = new LayoutParams();
            mTipParams.height = LayoutParams.WRAP_CONTENT;// 窗口高度
            mTipParams.width = LayoutParams.WRAP_CONTENT;// 窗口宽度
            mTipParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mTipParams.format = PixelFormat.TRANSLUCENT;
            mTipParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            mTipParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            mTipParams.gravity = Gravity.TOP | Gravity.START;
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mTipView.measure(w, h);
            tipWidth = mTipView.getMeasuredWidth();
            mTipView.measure(w, h);
            tipHeight = mTipView.getMeasuredHeight();
            LogUtil.e("ll_sendHeight = " + tipWidth);
            // Places the tip 55dp to the right of the icon (110 px at density 2) and 20 px above
            // the icon's y, less half the tip view's current height.
            mTipParams.x = mParams.x + dip2px(55);
            mTipParams.y = mParams.y - mTipView.getHeight() / 2 - 20;
        }
        // Adds the tip on every call, so callers check tipIsAdded first.
        mWM.addView(mTipView, mTipParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Wobbles the tip through 0, 30, 0, 20 and 0 px over 5 s with a bounce curve, starting
            // 1 s after it appears.
            ObjectAnimator animation = ObjectAnimator.ofFloat(mTipView, "translationX", 0f, 30f, 0f, 20f, 0f);
            animation.setDuration(5000);
            animation.setInterpolator(new BounceInterpolator());
            // Repeats forever, until the tip view is removed.
            animation.setRepeatCount(ValueAnimator.INFINITE);
            animation.setStartDelay(1000);
            animation.start();
        }
        tipIsAdded = true;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 175dp at density 2.75 gives 481.25 + 0.5, which becomes 481.
     */
    private int dip2px(int dipValue) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public void cancelTip() {
        // Clears the first-run state in memory and in preferences, so tucking resumes and later
        // launches skip the tip.
        isFirstInstall = false;
        CommonFunctionUtils.setSharePreferences(mActivity, IS_FIRST_SHOW, false);

        if (mTipView != null) {
            try {
                // tipIsAdded is cleared even if removal throws, but mTipView is nulled only after
                // a successful removal.
                tipIsAdded = false;
                mWM.removeViewImmediate(mTipView);
                mTipView = null;
            } catch (Exception e) {
                LogUtil.w(e.toString());
            }
        }
    }

    /**
     * 播放悬浮球图标的帧动画
     *
     * @param isRedPoint 是否使用带红点的图标
     */
    private void startAnim(boolean isRedPoint) {
        animationDrawable = new AnimationDrawable();
        int[] frameIds = null;
        if (isRedPoint) {
            frameIds = new int[]{ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_red_1"),
                    ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_red_2")};
        } else {
            frameIds = new int[]{ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_1"),
                    ResourceUtil.getDrawableResIDByName(mActivity, "floatview_icon_logo_2")};
        }
        // Every frame lasts 500 ms, so the two-frame loop repeats each second.
        for (int i = 0; i < frameIds.length; i++) {
            Drawable drawable = getResources().getDrawable(frameIds[i]);
            animationDrawable.addFrame(drawable, 500);
        }
        animationDrawable.setOneShot(false);
        floatWindowImgBtn.setImageDrawable(animationDrawable);
        // The frame loop is started only while the icon is fully shown.
        if (isShowTotalFloatWindow != SHOW_NOT) {
            animationDrawable.start();
        }
    }

}

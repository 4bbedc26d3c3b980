/*
 * Hosts a four-tab screen (discount, gift, active, transaction) by running child activities
 * through a LocalActivityManager and placing each child's decor view inside frameLayout. A second,
 * full-size overlay frame shows detail activities opened by the show*InfoActivity methods and is
 * closed by the static hideFrameLayoutFull. Counts and red dots come from a getGameCount POST made
 * on create and again whenever SetRedDotCallbackGameManager calls setOnUpateGameRefresh back. The
 * manager's lifecycle is forwarded by hand from each lifecycle method, and the red-dot
 * registration made in initView is removed in onDestroy.
 */
package com.ixtalor.paysdk.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalor.paysdk.base.XTBaseActivity;
import com.ixtalor.paysdk.bean.AdvisoryBean;
import com.ixtalor.paysdk.bean.GiftBean;
import com.ixtalor.paysdk.bean.MovableBean;
import com.ixtalor.paysdk.bean.RecommendGameBean;
import com.ixtalor.paysdk.bean.model.LoginUserModel;
import com.ixtalor.paysdk.callback.SetRedDotGameCallback;
import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;
import com.ixtalor.paysdk.interfaces.SetRedDotCallbackGameManager;
import com.ixtalor.paysdk.utils.LogUtils;
import com.ixtalor.paysdk.utils.TextUtils;
import com.ixtalor.paysdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Acts as the red-dot refresh listener and as the network callback for its own getGameCount
 * request.
 */
public class GameActivity extends XTBaseActivity implements SetRedDotGameCallback, NetWorkCallback {
    /**
     * Static so child tabs and hideFrameLayoutFull can reach the overlay without holding this
     * activity. It points at the most recently created instance's view until that instance is
     * destroyed.
     */
    private static FrameLayout frameLayoutFull;
    private static String TAG = "GameActivity";
    private RelativeLayout layoutDiscount;
    private TextView tvDiscount;
    private TextView tvDiscountNum;
    private LinearLayout layoutGift;
    private TextView tvGift;
    private TextView tvGiftNum;
    private LinearLayout layoutActive;
    private TextView tvActive;
    private TextView tvActiveNum;
    private LinearLayout layoutTransaction;
    private TextView tvTransaction;
    private TextView tvTransactionNum;

    /**
     * The second argument makes child activities run as singles, so each id string
     * ("DiscountActivity" and the rest) maps to one child. Its lifecycle is driven by hand from
     * onCreate, onPause, onResume, onStop and onDestroy.
     */
    final LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
    /**
     * Holds only the decor view of the current tab child, because every tab switch empties it
     * first.
     */
    private FrameLayout frameLayout;

    /**
     * Shown or hidden from the getGameCount response; there is no dot for the active or
     * transaction tabs.
     */
    private ImageView xtIvCouponDot;
    private ImageView xtIvGiftDot;

    /**
     * Empties the overlay, hides it and makes it non-clickable so taps reach the tabs beneath
     * again. It does nothing once onDestroy has set the static field to null.
     */
    public static void hideFrameLayoutFull() {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            frameLayoutFull.setVisibility(View.INVISIBLE);
            frameLayoutFull.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout("xt_activity_game"));
        // Dispatched before initView, which already starts the first child through this manager.
        localActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initListener();
        // initData runs last because onSuccess writes into the views that initView looks up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in initView so the manager stops refreshing a destroyed
        // activity.
        SetRedDotCallbackGameManager.getInstance().removeSetRedDotCallback(this);
        // Passing isFinishing() lets the children know whether the host is going away for good.
        localActivityManager.dispatchDestroy(isFinishing());
        // Clearing the static reference makes hideFrameLayoutFull and the show*InfoActivity
        // methods no-ops afterwards.
        frameLayoutFull = null;
    }

    /**
     * 获取游戏数量对应求情
     */
    private void initData() {
        LoginUserModel loginUserModel = LoginUserModel.getInstance();
        // Without a token no request is sent and the counts and dots keep their current state;
        // only a toast is shown.
        if (loginUserModel != null && !TextUtils.isEmpty(loginUserModel.getToken())) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("token", loginUserModel.getToken());
            // This activity is the callback, so the reply comes back to onSuccess with the tag
            // "getGameCount".
            HttpCom.POST(NetRequestURL.getGameCount, this, paramsMap, "getGameCount");
        } else {
            ToastUtil.show(this, "请先登录");
        }
    }

    /**
     * All four tabs share one listener that tells them apart by view id.
     */
    private void initListener() {
        layoutDiscount.setOnClickListener(onClickListener);
        layoutGift.setOnClickListener(onClickListener);
        layoutActive.setOnClickListener(onClickListener);
        layoutTransaction.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids are resolved by resource name through the base class. Every branch does the same
            // steps: restyle the labels, empty the frame, start the child under a fixed id, add
            // its view and hand this host to the child.
            if (v.getId() == getId("xt_layout_discount")) {//优惠券
                setTextSizeAndSelect(tvDiscount);
                frameLayout.removeAllViews();
                Intent intentDisCount = new Intent(GameActivity.this, DiscountActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP the manager replaces a child already running under
                // the same id with a new one, so each tap re-creates that tab.
                intentDisCount.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intentDisCount).getDecorView());
                // Gives the child a static link back to this host so that it can open details in
                // the overlay.
                DiscountActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_gift")) {//礼包
                setTextSizeAndSelect(tvGift);
                frameLayout.removeAllViews();
                Intent intentGift = new Intent(GameActivity.this, GiftActivity.class);
                intentGift.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("GiftActivity", intentGift).getDecorView());
                GiftActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_active")) {//活动
                setTextSizeAndSelect(tvActive);
                frameLayout.removeAllViews();
                Intent intentActive = new Intent(GameActivity.this, MovableActivity.class);
                intentActive.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("MovableActivity", intentActive).getDecorView());
                MovableActivity.setContext(GameActivity.this);
            } else if (v.getId() == getId("xt_layout_transaction")) {//交易
                setTextSizeAndSelect(tvTransaction);
                frameLayout.removeAllViews();
                Intent intentTransaction = new Intent(GameActivity.this, TransactionActivity.class);
                intentTransaction.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                frameLayout.addView(localActivityManager.startActivity("TransactionActivity", intentTransaction).getDecorView());
                TransactionActivity.setContext(GameActivity.this);
            }
        }
    };

    private void initView() {
        frameLayout = (FrameLayout) findViewById(getId("xt_fl_activity_game"));
        // Overwrites the static overlay reference with this instance's view.
        frameLayoutFull = (FrameLayout) findViewById(getId("xt_fl_activity_game_full"));

        layoutDiscount = (RelativeLayout) findViewById(getId("xt_layout_discount"));
        tvDiscount = (TextView) findViewById(getId("xt_tv_discount"));
        tvDiscountNum = (TextView) findViewById(getId("xt_tv_discount_count"));
        layoutGift = (LinearLayout) findViewById(getId("xt_layout_gift"));
        tvGift = (TextView) findViewById(getId("xt_tv_gift"));
        tvGiftNum = (TextView) findViewById(getId("xt_tv_gift_count"));
        layoutActive = (LinearLayout) findViewById(getId("xt_layout_active"));
        tvActive = (TextView) findViewById(getId("xt_tv_active"));
        tvActiveNum = (TextView) findViewById(getId("xt_tv_active_count"));
        layoutTransaction = (LinearLayout) findViewById(getId("xt_layout_transaction"));
        tvTransaction = (TextView) findViewById(getId("xt_tv_transaction"));
        tvTransactionNum = (TextView) findViewById(getId("xt_tv_transaction_count"));

        xtIvCouponDot = findViewById(getId("xt_iv_coupon_dot"));
        xtIvGiftDot = findViewById(getId("xt_iv_gift_dot"));

        // Opens the discount tab by default with the same steps a tap on it performs, apart from
        // the label styling, which is only a selection.
        tvDiscount.setSelected(true);
        frameLayout.removeAllViews();
        Intent intentDisCount = new Intent(GameActivity.this, DiscountActivity.class);
        intentDisCount.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        frameLayout.addView(localActivityManager.startActivity("DiscountActivity", intentDisCount).getDecorView());
        DiscountActivity.setContext(GameActivity.this);

        // Registers for refresh requests; onDestroy removes this registration.
        SetRedDotCallbackGameManager.getInstance().setSetRedDotCallback(this);
    }

    /**
     * Clears all four labels to unselected at 12sp, then marks the given one selected at 16sp. For
     * example, passing tvGift leaves only the gift label large and selected.
     */
    private void setTextSizeAndSelect(TextView textView) {
        tvDiscount.setSelected(false);
        tvDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        tvGift.setSelected(false);
        tvGift.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        tvActive.setSelected(false);
        tvActive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        tvTransaction.setSelected(false);
        tvTransaction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);

        textView.setSelected(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Child activities are marked finishing only when this activity is finishing.
        localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // Children are resumed after the host has finished its own onResume.
        localActivityManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the children after the host's own onStop, in the same order as pause and resume.
        localActivityManager.dispatchStop();
    }

    @Override
    public void setOnUpateGameRefresh() {
        LogUtils.d(TAG, "领取优惠券 回调方法~~~");
        initData();
    }

    @Override
    public void onSuccess(String result, String methodTag) {
        // Replies with any other tag are ignored.
        if (methodTag.equals("getGameCount")) {
            LogUtils.logerI(TAG, "游戏模块优惠交易数量：" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 for a missing code, so any code except 1 leaves the views
                // unchanged.
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // 红点规则 ： 总的 （优惠券 - 已兑）> 0 ，显示红点，反之 隐藏红点
                    int coupon_total = data.optInt("coupon_total");
                    int coupon_already_total = data.optInt("coupon_already_total");
                    // For example, coupon_total 5 with coupon_already_total 3 gives 2 and shows
                    // the dot; 3 and 3 gives 0 and hides it. Missing keys read as 0.
                    int couponUnused = coupon_total - coupon_already_total;
                    if (couponUnused > 0) {
                        xtIvCouponDot.setVisibility(View.VISIBLE);
                    } else {
                        xtIvCouponDot.setVisibility(View.GONE);
                    }

                    int gift_total = data.optInt("gift_total");//礼包数量
                    int gift_already_total = data.optInt("gift_already_total");//待领取礼包数量

                    // For example, gift_total 4 shows "(4)", while 0 or a missing key clears the
                    // label.
                    if (gift_total > 0) {
                        tvGiftNum.setText("("+gift_total+")");
                    } else {
                        tvGiftNum.setText("");
                    }
                    // 逻辑是 如果有待领取的就显示红点，反之 隐藏红点

                    if (gift_already_total > 0){
                        // The gift dot follows gift_already_total alone: 1 or more shows it, and 0
                        // or a missing key hides it.
                        xtIvGiftDot.setVisibility(View.VISIBLE);
                    }else {
                        xtIvGiftDot.setVisibility(View.GONE);
                    }

                    int ctivity_total = data.optInt("ctivity_total");//活动数量

                    int trading_total = data.optInt("trading_total");//交易数量
                    // For example, trading_total 7 shows "(7)"; no label is set for the active
                    // tab.
                    if (trading_total > 0) {
                        tvTransactionNum.setText("("+trading_total+")");
                    } else {
                        tvTransactionNum.setText("");
                    }
                    // Passes on a refresh only after a successful parse, targeted at MenuActivity
                    // by class.
                    SetRedDotCallbackGameManager.getInstance().OnUpateGameRefresh(MenuActivity.class);
                }
            } catch (JSONException e) {
                // A malformed body is only logged, and the views keep their earlier state.
                e.printStackTrace();
                LogUtils.e(TAG, methodTag + ":" + "数据解析异常");
            }
        }
    }

    @Override
    public void onFailure(String errorMessage, String methodTag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e, String methodTag) {

    }

    /**
     * Each show method follows one pattern: empty the overlay, start the detail child under a
     * fixed id with its bean as an extra, add its view, and then make the overlay visible and
     * clickable so it takes the taps instead of the tabs beneath.
     */
    public void showAdvisoryInfoActivity(AdvisoryBean advisoryBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, AdvisoryInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The bean is the only input the detail child receives through its intent.
            intent.putExtra("advisoryBean", advisoryBean);
            frameLayoutFull.addView(localActivityManager.startActivity("AdvisoryInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showGiftInfoActivity(GiftBean giftBean, GiftActivity activity) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, GiftInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("giftBean", giftBean);
            frameLayoutFull.addView(localActivityManager.startActivity("GiftInfoActivity", intent).getDecorView());
            // Hands the detail child both this host and the list screen that opened it.
            GiftInfoActivity.setContext(GameActivity.this, activity);
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showMovableInfoActivity(MovableBean movableBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, MovableInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("movableBean", movableBean);
            frameLayoutFull.addView(localActivityManager.startActivity("MovableInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

    public void showRecommendInfoActivity(RecommendGameBean recommendGameBean) {
        if (frameLayoutFull != null) {
            frameLayoutFull.removeAllViews();
            Intent intent = new Intent(GameActivity.this, RecommendInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("recommendGameBean", recommendGameBean);
            frameLayoutFull.addView(localActivityManager.startActivity("RecommendInfoActivity", intent).getDecorView());
            frameLayoutFull.setVisibility(View.VISIBLE);
            frameLayoutFull.setClickable(true);
        }
    }

}

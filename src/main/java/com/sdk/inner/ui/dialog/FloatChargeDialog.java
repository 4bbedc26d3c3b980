/*
 * Lets the player pick how to pay the current payment and starts it. onCreate fills the goods
 * name, price and both balances from shared state (payParam and mUserBalance must be non-null by
 * then), sends clicks on the four channel rows, submit and close to onClick, and preselects
 * Alipay. Row clicks go through select, which stores payChannel and moves the mark; submit runs
 * pay, which hands payChannel to the task for that channel.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.inner.base.PayParam;
import com.sdk.inner.bean.YouBiBalanceBean;
import com.sdk.inner.maneger.FloatMessageManager;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.task.AliPayTask;
import com.sdk.inner.utils.task.BalanceTask;

/**
 * The pay-method dialog of the current payment (BaseInfo.payParam): Alipay or WeChat (paid on the
 * cashier page), the wallet (point) or youbi (coin, 平台币). Closing it cancels the payment.
 */
public class FloatChargeDialog extends Dialog implements View.OnClickListener {
    /** Pay channels as the order service takes them. */
    public static final String PAY_ALIPAY = "1";
    public static final String PAY_WEIXIN = "2";
    public static final String PAY_WALLET = "20";
    public static final String PAY_YOUBI = "21";

    private final Context mContext;
    private String payChannel = PAY_ALIPAY;
    private View markAlipay, markWeixin, markWallet, markYoubi;

    public FloatChargeDialog(Context context) {
        super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
        mContext = context;
        // Back and outside touches do nothing, so the user leaves through float_close, which also
        // reports the cancel to the game.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_float_charge"));
        // Clears the window's own background so only the layout draws.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        PayParam payParam = ControlCenter.getInstance().getBaseInfo().payParam;
        YouBiBalanceBean balance = FloatMessageManager.getInstance().mUserBalance;
        text("pay_charge_productname").setText("商品：" + payParam.getGoodsName());
        text("pay_charge_price").setText("金额：" + payParam.getAmount() + "元");
        // Point is the wallet balance and coin the youbi balance, the two balance channels.
        text("dialog_float_charge_balance").setText("钱包余额：" + balance.getPoint());
        text("tv_youbi_balance").setText("平台币余额：" + balance.getCoin());
        markAlipay = view("pay_charge_selece_alipay");
        markWeixin = view("pay_charge_selece_wx");
        markWallet = view("pay_charge_selece_wallet");
        markYoubi = view("pay_charge_selece_youbi");
        for (String id : new String[]{"pay_charge_layout_alipay", "pay_charge_layout_weixin", "pay_charge_layout_wallet",
                "pay_charge_layout_youbi", "pay_submit", "float_close"}) {
            view(id).setOnClickListener(this);
        }
        // Matches payChannel's starting value, so the marks agree with the field from the start.
        select(PAY_ALIPAY);
    }

    private View view(String id) {
        return findViewById(ResourceUtil.getIdResIDByName(getContext(), id));
    }

    private TextView text(String id) {
        return (TextView) view(id);
    }

    /**
     * The only place payChannel changes. It is only called with the four constants, so exactly one
     * mark shows; INVISIBLE keeps the others' space in the layout.
     */
    private void select(String channel) {
        payChannel = channel;
        markAlipay.setVisibility(PAY_ALIPAY.equals(channel) ? View.VISIBLE : View.INVISIBLE);
        markWeixin.setVisibility(PAY_WEIXIN.equals(channel) ? View.VISIBLE : View.INVISIBLE);
        markWallet.setVisibility(PAY_WALLET.equals(channel) ? View.VISIBLE : View.INVISIBLE);
        markYoubi.setVisibility(PAY_YOUBI.equals(channel) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource ids come from ResourceUtil by name at run time, not from constants, so each
        // click looks them up again; an id matching none of them does nothing.
        if (id == ResourceUtil.getIdResIDByName(getContext(), "pay_charge_layout_alipay")) {
            select(PAY_ALIPAY);
        } else if (id == ResourceUtil.getIdResIDByName(getContext(), "pay_charge_layout_weixin")) {
            select(PAY_WEIXIN);
        } else if (id == ResourceUtil.getIdResIDByName(getContext(), "pay_charge_layout_wallet")) {
            select(PAY_WALLET);
        } else if (id == ResourceUtil.getIdResIDByName(getContext(), "pay_charge_layout_youbi")) {
            select(PAY_YOUBI);
        } else if (id == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
            dismiss();
            // The cancel goes to the game as -3, the pay code of onResult.
            ControlCenter.getInstance().onResult(-3, "取消支付");
        } else if (id == ResourceUtil.getIdResIDByName(getContext(), "pay_submit")) {
            pay();
        }
    }

    /** Page channels make the order and open its cashier; the balances pay at once (youbi after a confirm). */
    private void pay() {
        // Both page channels use AliPayTask, which gets the channel, so one task serves WeChat
        // too.
        if (PAY_ALIPAY.equals(payChannel) || PAY_WEIXIN.equals(payChannel)) {
            new AliPayTask(mContext).aliPay(payChannel);
        } else if (PAY_WALLET.equals(payChannel)) {
            // The wallet goes straight to BalanceTask; no balance check is made here.
            new BalanceTask(mContext).pay(payChannel);
        } else {
            // The youbi price is the amount rounded up to whole coins: "6.5" gives 7, "6" gives 6.
            // An amount that is not a number makes parseDouble throw NumberFormatException.
            int price = (int) Math.ceil(Double.parseDouble(ControlCenter.getInstance().getBaseInfo().payParam.getAmount()));
            // With enough coins the confirm dialog takes the rounded price; otherwise a tips
            // dialog shows and nothing is paid from here.
            if (FloatMessageManager.getInstance().mUserBalance.getCoin() >= price) {
                new ZwYoubiPayConfirmDialog(mContext, price).show();
            } else {
                new ZwYoubiPayTipsDialog(mContext).show();
            }
        }
    }
}

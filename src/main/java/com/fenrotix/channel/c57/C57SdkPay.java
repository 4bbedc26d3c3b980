/*
 * Payment adapter that reports every payment method as supported and passes each order unchanged
 * to the shared C57sdkSDK singleton.
 */
package com.fenrotix.channel.c57;

import android.app.Activity;

import com.belnotec.yegameSdk.yegame.IPay;
import com.belnotec.yegameSdk.yegame.param.PayParams;

public class C57SdkPay implements IPay{

    public C57SdkPay(Activity activity) {}

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PayParams order) {
        C57sdkSDK.getInstance().pay(order);
    }

}

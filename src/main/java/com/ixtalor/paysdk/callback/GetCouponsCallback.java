/*
 * One-method listener that is handed a DiscountBean for the coupon claim.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.DiscountBean;

/**
 * 领取优惠券
 */
public interface GetCouponsCallback {

    void getCoupons(DiscountBean discountBean);
}

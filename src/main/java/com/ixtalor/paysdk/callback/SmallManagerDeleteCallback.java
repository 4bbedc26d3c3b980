/*
 * One-method listener that receives the SubAccountBean of the sub-account to remove.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

/**
 * 删除小号
 */
public interface SmallManagerDeleteCallback {

    void deleteSmall(SubAccountBean bean);
}

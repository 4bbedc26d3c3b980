/*
 * Two separate events, single click and double click, each receiving the affected SubAccountBean.
 */
package com.ixtalor.paysdk.callback;

import com.ixtalor.paysdk.bean.SubAccountBean;

/**
 * 小号选择: 单击选中 (或改名), 双击直接进入
 */
public interface SmallManagerUpdateCallback {

    void updateSmall(SubAccountBean bean);

    void doubleClick(SubAccountBean bean);
}

package com.belnotec.yegameSdk;

import com.belnotec.yegameSdk.yegame.IListener;

/**
 * 游戏监听SDK状态变化（初始化、登录、登出、支付、退出、错误码）
 */
public interface BelnoTecListener extends IListener {
}

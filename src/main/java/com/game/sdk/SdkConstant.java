package com.game.sdk;

/**
 * SDK 运行时开关
 */
public class SdkConstant {
    /**
     * 是否显示悬浮窗；用户在用户中心关闭后直到重启游戏都不再显示
     */
    public static boolean isShowFloat = true;
}

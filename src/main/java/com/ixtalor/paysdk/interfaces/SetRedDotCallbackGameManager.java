/*
 * Keeps a process-wide list of red-dot listeners and tells them to refresh, either all of them or
 * only those of a given class.
 */
package com.ixtalor.paysdk.interfaces;

import com.ixtalor.paysdk.callback.SetRedDotGameCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 红点刷新: 菜单页与游戏页都登记, 数据变化后通知它们重新查询
 */
public class SetRedDotCallbackGameManager {

    private static SetRedDotCallbackGameManager instance;
    private final List<SetRedDotGameCallback> callbacks = new ArrayList<>();

    private SetRedDotCallbackGameManager() {
    }

    public static SetRedDotCallbackGameManager getInstance() {
        if (instance == null) {
            instance = new SetRedDotCallbackGameManager();
        }
        return instance;
    }

    public void setSetRedDotCallback(SetRedDotGameCallback callback) {
        // Null and already-registered callbacks are ignored, so each listener is notified at most
        // once per broadcast.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeSetRedDotCallback(SetRedDotGameCallback callback) {
        callbacks.remove(callback);
    }

    /** 通知全部登记者 */
    public void OnUpateGameRefresh() {
        // Iterating over a copy lets a listener register or remove itself during notification
        // without a ConcurrentModificationException.
        for (SetRedDotGameCallback callback : new ArrayList<>(callbacks)) {
            callback.setOnUpateGameRefresh();
        }
    }

    /** 只通知 target 类的登记者 (游戏页刷新后只让菜单页刷新, 不回到自己) */
    public void OnUpateGameRefresh(Class<?> target) {
        for (SetRedDotGameCallback callback : new ArrayList<>(callbacks)) {
            // isInstance also matches subclasses of target.
            if (target.isInstance(callback)) {
                callback.setOnUpateGameRefresh();
            }
        }
    }
}

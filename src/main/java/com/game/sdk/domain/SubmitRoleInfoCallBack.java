/*
 * setRoleInfo calls submitSuccess on code 200, else submitFail with the message.
 */
package com.game.sdk.domain;

/**
 * 角色信息上报结果回调
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}

/*
 * ChangeNickNameDialog passes the trimmed, non-empty nickname here when submit is tapped.
 */
package com.ixtalor.paysdk.callback;

/**
 * 修改昵称
 */
public interface ChangeNicknameCallback {

    void addChangeNicknameCallback(String nickname);
}

package com.game.sdk.domain;

/**
 * The answer of login and register: the member's session. Field names match the response keys.
 */
public class LoginResultBean {
    /**
     * Becomes the manager's session on login. notice is handed on to listeners.
     */
    public String mem_id;
    public String user_token;
    public Notice notice;
}

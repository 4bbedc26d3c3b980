package com.game.sdk.domain;

import com.game.sdk.HuosdkInnerManager;

/**
 * Fields every request carries: the session of the logged-in member (empty before login). Field names are the keys
 * sent.
 */
public class BaseRequestBean {
    /**
     * Read when the bean is built, not when it is sent. Field names go out as the keys.
     */
    private String mem_id = HuosdkInnerManager.getInstance().getMemId();
    private String user_token = HuosdkInnerManager.getInstance().getUserToken();
}

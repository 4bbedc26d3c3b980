package com.game.sdk.ui;

/**
 * 礼包页
 */
public class GiftFragment extends WebFragment {

    /**
     * @param index the page's place in the float data's footer
     */
    public static GiftFragment newInstance(int index) {
        // The footer bean is read from the float data now, when the fragment is created, not when
        // it is shown.
        return footer(new GiftFragment(), index);
    }
}

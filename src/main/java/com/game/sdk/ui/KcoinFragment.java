package com.game.sdk.ui;

/**
 * K币页
 */
public class KcoinFragment extends WebFragment {

    /**
     * @param index the page's place in the float data's footer
     */
    public static KcoinFragment newInstance(int index) {
        // The footer bean is read from the float data now, when the fragment is created, not when
        // it is shown.
        return footer(new KcoinFragment(), index);
    }
}

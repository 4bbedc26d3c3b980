package com.game.sdk.ui;

/**
 * 商务页
 */
public class BusinessFragment extends WebFragment {

    /**
     * @param index the page's place in the float data's footer
     */
    public static BusinessFragment newInstance(int index) {
        // index is passed unchanged to WebFragment.footer.
        return footer(new BusinessFragment(), index);
    }
}

/*
 * An ImageView for one MenuItem. It is sized as a square of mItemSize through menuUtils.dp2Px,
 * centred in a LinearLayout, and shows the bitmap that uiUtils.getResBitmap returns for the item's
 * icon name.
 */
package com.sdk.inner.ui.floatmenu;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.inner.ui.uiUtils;

public class MenuItemView extends ImageView {
    private MenuItem mMenuItem;
    /**
     * Static, so every item view uses the same 40 size.
     */
    private static int mItemSize = 40;

    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    public MenuItemView(Context context, MenuItem item) {
        super(context);
        mMenuItem = item;
        // Runs after mMenuItem is assigned, because init reads the item's icon name.
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuUtils.dp2Px
                (mItemSize, context), menuUtils.dp2Px(mItemSize, context));
        params.gravity = Gravity.CENTER;
        setVisibility(VISIBLE);
        setLayoutParams(params);
        setImageBitmap(uiUtils.getResBitmap(mMenuItem.getIcon()));
    }
}

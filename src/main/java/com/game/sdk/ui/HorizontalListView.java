/*
 * A GridView whose column count is set to the adapter's item count on every setAdapter call, so
 * all items sit in one row; an empty adapter still gets one column.
 */
package com.game.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 横向列表：所有项排成一行
 */
public class HorizontalListView extends GridView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        setNumColumns(Math.max(1, adapter.getCount()));
        super.setAdapter(adapter);
    }
}

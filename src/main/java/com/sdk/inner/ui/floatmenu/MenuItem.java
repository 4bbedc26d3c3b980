/*
 * Pairs a menu entry type with its click listener and, in the constructor, picks the icon resource
 * name for that type.
 */
package com.sdk.inner.ui.floatmenu;

import android.view.View;

public class MenuItem {
    private TYPE type;
    private String icon;
    private int diameter = 50;//菜单按钮的直径
    private View.OnClickListener onClickListener;

    public TYPE getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MenuItem(TYPE type, View.OnClickListener onClickListener) {
        this.type = type;
        this.onClickListener = onClickListener;
        // Each of the six TYPE values has a case, so icon is always set. A null type makes the
        // switch throw NullPointerException.
        switch (this.type) {
            case NEWS:
                icon = "game_menu_news";
                break;
            case SERVICE:
                icon = "game_menu_service";
                break;
            case GIFT:
                icon = "game_menu_gift";
                break;
            case GAME:
                icon = "game_menu_game";
                break;
            case USER:
                icon = "game_menu_user";
                break;
            case LOGOUT:
                icon = "game_menu_logout";
                break;
        }
    }

    public enum TYPE {
        NEWS, SERVICE, GIFT,GAME,USER,LOGOUT
    }

}

package com.sdk.inner.platform;

import com.sdk.inner.ui.floatmenu.MenuItem;

/**
 * The game's hooks for a new registration and for clicks on the float menu.
 */
public interface RegListener {
    /**
     * Called on the UI thread after a successful registration, before the account dialog shows and
     * before onLoginResult.
     */
    void onRegResult();

    void onFloatMenuClick(MenuItem.TYPE type);
}

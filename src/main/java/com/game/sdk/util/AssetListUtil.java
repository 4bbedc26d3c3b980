package com.game.sdk.util;

import com.game.sdk.domain.WebLoadAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-asset copies of pay-page files, served instead of fetching them. This app ships none.
 */
public class AssetListUtil {

    /**
     * Returns a new empty list on each call, so callers may add to it.
     */
    public static List<WebLoadAssert> getWebAssets() {
        return new ArrayList<>();
    }
}

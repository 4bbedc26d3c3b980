package com.game.sdk.domain;

/**
 * A file in the app's assets that answers the web requests whose path contains its name.
 */
public class WebLoadAssert {
    private String name;
    private String mimeType;

    /**
     * name is both the asset file and the text looked for in the path.
     */
    public WebLoadAssert(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}

package com.sdk.inner.utils;

/**
 * Values shared between screens.
 */
public class Constants {
    /** The path of the last saved quick-registration screenshot. */
    public static String SCREEN_SHOT_FILE = "";
}

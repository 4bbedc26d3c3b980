package com.sdk.inner.callback;

/**
 * The choices of the exit dialog.
 */
public interface ZwExitCallback {
    /**
     * This is the dialog choice to keep playing; onExitGame is the choice to quit.
     */
    void onContinue();

    void onExitGame();
}

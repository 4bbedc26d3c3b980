/*
 * Defines a callback that reports a selected index as an int.
 */
package com.game.sdk.view;

public interface IndexCallback {

    void onSelect(int select);


}

package com.sdk;

import com.sdk.inner.platform.IListener;

/**
 * The game's callbacks from ChannelSDK: the same as the SDK's own listener.
 */
public interface ChannelListener extends IListener {
}

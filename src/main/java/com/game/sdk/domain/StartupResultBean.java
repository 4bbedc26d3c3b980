package com.game.sdk.domain;

/**
 * The answer of the startup request; none of its fields is read.
 */
public class StartupResultBean {
}

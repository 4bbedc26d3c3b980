package com.game.sdk.domain;

/**
 * The answer of the nickname edit; only its presence is checked.
 */
public class EditNameResultBean {
}

/*
 * Holds the single shared keypad client, created eagerly with a null argument.
 */
package com.ttlock.bl.sdk.mulfunkeypad.api;

public abstract class KeypadClientHolder {

    public static final MultifunctionalKeypadClient client = new MultifunctionalKeypadClient(null);
}

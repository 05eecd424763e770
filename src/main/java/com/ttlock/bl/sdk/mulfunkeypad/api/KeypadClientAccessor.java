package com.ttlock.bl.sdk.mulfunkeypad.api;

/**
 * Marker type of the client constructor that KeypadClientHolder builds the shared client with.
 */
public abstract class KeypadClientAccessor {
}

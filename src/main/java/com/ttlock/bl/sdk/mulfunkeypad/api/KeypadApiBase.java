package com.ttlock.bl.sdk.mulfunkeypad.api;

/**
 * Empty base type that declares no members for subclasses to implement.
 */
public abstract class KeypadApiBase {
}

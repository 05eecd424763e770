// Stand-in for the TTLock SDK's (obfuscated) lock state holder.
package com.ttlock.bl.sdk.api;

public class e_2 {
    public static int M0;
}

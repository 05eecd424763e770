// Stand-in for the TTLock SDK's BaseSDKApi: the base of the SDK's API objects.
package com.ttlock.bl.sdk.base;

public class BaseSDKApi {
}

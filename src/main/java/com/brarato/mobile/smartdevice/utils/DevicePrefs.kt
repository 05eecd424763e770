/*
 * Keeps each device id's MAC address in a private SharedPreferences file, keyed by that id.
 */
package com.brarato.mobile.smartdevice.utils

import android.content.Context

/** The MAC address found for each device id. */
object DevicePrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("smart_device_mac", Context.MODE_PRIVATE)

    fun getMacAddress(context: Context, deviceId: String): String? = prefs(context).getString(deviceId, null)

    fun saveMacAddress(context: Context, deviceId: String, mac: String) {
        // apply writes to disk in the background, but getMacAddress sees the new value at once.
        prefs(context).edit().putString(deviceId, mac).apply()
    }
}

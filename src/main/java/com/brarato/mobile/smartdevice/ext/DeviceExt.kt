package com.brarato.mobile.smartdevice.ext

import com.brarato.mobile.smartdevice.BleScanResult

fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

/** The advertised manufacturer data as lowercase hex, or null when there is none. */
fun BleScanResult.manufacturerSpecificData(): String? {
    val data = result.scanRecord?.manufacturerSpecificData ?: return null
    if (data.size() == 0) return null
    return (0 until data.size()).joinToString("") { data.valueAt(it).toHexString() }
}

fun deviceArray(deviceId: String) = arrayOf(deviceId)

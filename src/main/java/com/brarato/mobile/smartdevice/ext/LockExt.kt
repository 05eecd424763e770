/*
 * Converts lock protocol objects into plain maps of strings, numbers, booleans and nested lists,
 * so their data can be handed on as simple key-value structures. Enum values become short text
 * labels through the description helpers, and switch states become booleans. KeyPage.toMap builds
 * its lists from the password, card and fingerprint key converters, and the admin-key wrappers
 * call toMap on their adminKey. A separate helper turns an alarm-day count into AlarmDay.
 */
package com.brarato.mobile.smartdevice.ext

import lock.AdminKeyInfo
import lock.AdminKeyUpdate
import lock.AlarmDay
import lock.CardKey
import lock.CardReaderMode
import lock.CardType
import lock.FingerprintKey
import lock.KeyExchangeMethod
import lock.KeyPage
import lock.KeyStatus
import lock.LockInfo
import lock.LogPage
import lock.PasswordKey
import lock.SwitchState

/**
 * The when is used as an expression with no else branch, so each constant of KeyStatus needs its
 * own label here; the other description helpers follow the same rule.
 */
fun KeyStatus.description() = when (this) {
    KeyStatus.FREEZE -> "freeze"
    KeyStatus.EFFECTIVE -> "effective"
    KeyStatus.STOP -> "stop"
    KeyStatus.LEGACY -> "legacy"
}

fun CardType.description() = when (this) {
    CardType.ALL -> "all"
    CardType.M1 -> "m1"
    CardType.CPU -> "cpu"
    CardType.ID -> "id"
}

fun KeyExchangeMethod.description() = when (this) {
    KeyExchangeMethod.PLAIN -> "plain"
    KeyExchangeMethod.ROOTKEY -> "rootKey"
}

fun CardReaderMode.description() = when (this) {
    CardReaderMode.UNRESTRICTED -> "unrestricted"
    CardReaderMode.M1 -> "m1"
    CardReaderMode.CPU -> "cpu"
    CardReaderMode.IDCARD -> "idCard"
    CardReaderMode.CLOSE -> "close"
    CardReaderMode.NOT_SUPPORT -> "notSupport"
}

/**
 * Numeric fields are widened with toInt or toLong, so the map holds only Int and Long values. The
 * two times are kept as Long. Each SwitchState field becomes true only when it is ON, and any
 * other state gives false.
 */
fun LockInfo.toMap() = mapOf(
    "firmwareVersion" to firmwareVersion,
    "dfuVersion" to dfuVersion.toInt(),
    "keyExchangeMethod" to keyExchangeMethod.description(),
    "lockTime" to lockTime.toLong(),
    "lastTime" to lastTime.toLong(),
    "keyboardLockTime" to keyboardLockTime.toInt(),
    "keyboardLockErrorCount" to keyboardLockErrorCount.toInt(),
    "batteryAbsolute" to batteryAbsolute.toInt(),
    "batteryPercentage" to batteryPercentage.toInt(),
    "macAddress" to macAddress,
    "passwordCapacity" to passwordCapacity.toInt(),
    "validPasswordCount" to validPasswordCount.toInt(),
    "cardCapacity" to cardCapacity.toInt(),
    "validCardCount" to validCardCount.toInt(),
    "resetButtonStatus" to (resetButtonStatus == SwitchState.ON),
    "autoLockDuration" to autoLockDuration.toInt(),
    "pryAlarmSwitchStatus" to (pryAlarmSwitchStatus == SwitchState.ON),
    "voiceType" to voiceType.toInt(),
    "voiceVolume" to voiceVolume.toInt(),
    "productId" to productId.toInt(),
    "fingerprintCapacity" to fingerprintCapacity.toInt(),
    "validFingerprintCount" to validFingerprintCount.toInt(),
    "cardReaderStatus" to cardReaderStatus.description(),
    "fingerprintSupported" to fingerprintSupported,
    "agingStatus" to (agingStatus == SwitchState.ON),
    "expiringReminder" to expiringReminder.toInt(),
    "support4g" to support4G
)

/**
 * pwd is placed in the map as it is, while the index and validity bounds are converted to Int.
 */
fun PasswordKey.toMap() = mapOf(
    "pwdIdx" to pwdIdx.toInt(),
    "pwd" to pwd,
    "validFrom" to validFrom.toInt(),
    "validTo" to validTo.toInt(),
    "status" to status.description()
)

/**
 * serverTime is widened to Long in the same way as the lock times.
 */
fun AdminKeyInfo.toMap() = mapOf(
    "adminKey" to adminKey.toMap(),
    "status" to status.toInt(),
    "serverTime" to serverTime.toLong()
)

fun AdminKeyUpdate.toMap() = mapOf(
    "adminKey" to adminKey.toMap(),
    "serverTime" to serverTime.toLong()
)

/**
 * Both fields are passed on without any conversion.
 */
fun LogPage.toMap() = mapOf(
    "pageToken" to pageToken,
    "log" to log
)

fun CardKey.toMap() = mapOf(
    "cardIdx" to cardIdx.toInt(),
    "cardNo" to cardNo,
    "cardType" to cardType.description(),
    "validFrom" to validFrom.toInt(),
    "validTo" to validTo.toInt(),
    "status" to status.description()
)

fun FingerprintKey.toMap() = mapOf(
    "fpIdx" to fpIdx.toInt(),
    "validFrom" to validFrom.toInt(),
    "validTo" to validTo.toInt(),
    "status" to status.description()
)

/**
 * Each key list becomes a list of maps built by the converters above. total is converted to Int,
 * and hasMore is passed on unchanged.
 */
fun KeyPage.toMap() = mapOf(
    "passwordKeys" to passwordKeys.map { it.toMap() }.toList(),
    "cardKeys" to cardKeys.map { it.toMap() }.toList(),
    "fingerprintKeys" to fingerprintKeys.map { it.toMap() }.toList(),
    "total" to total.toInt(),
    "hasMore" to hasMore
)

/**
 * 0 gives CLOSE and 1 to 7 give the matching day. Any other value, negative or above 7, falls back
 * to ONE, so 10 gives AlarmDay.ONE.
 */
fun Int.expireAlarmDay(): AlarmDay {
    return when (this) {
        0 -> AlarmDay.CLOSE
        1 -> AlarmDay.ONE
        2 -> AlarmDay.TWO
        3 -> AlarmDay.THREE
        4 -> AlarmDay.FOUR
        5 -> AlarmDay.FIVE
        6 -> AlarmDay.SIX
        7 -> AlarmDay.SEVEN
        else -> AlarmDay.ONE
    }
}

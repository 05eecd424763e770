/*
 * Checks the toMap conversions that turn lock models into maps, and the Int to AlarmDay mapping.
 * Enum values become lower camel-case strings, and time fields that are Long in the model stay
 * Long in the map.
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
import org.junit.Assert.assertEquals
import org.junit.Test

class LockExtTest {
    @Test
    fun modelsBecomeMapsAndDaysBecomeAlarmDays() {
        val password = PasswordKey(1, "1234", 10, 20, KeyStatus.FREEZE)
        val card = CardKey(2, "8A7B", CardType.CPU, 1, 2, KeyStatus.EFFECTIVE)
        val fingerprint = FingerprintKey(3, 4, 5, KeyStatus.STOP)
        // Status enums become lower-case names such as "freeze".
        val passwordMap = mapOf("pwdIdx" to 1, "pwd" to "1234", "validFrom" to 10, "validTo" to 20, "status" to "freeze")
        assertEquals(passwordMap, password.toMap())
        assertEquals(
            mapOf(
                "passwordKeys" to listOf(passwordMap),
                "cardKeys" to listOf(mapOf("cardIdx" to 2, "cardNo" to "8A7B", "cardType" to "cpu", "validFrom" to 1, "validTo" to 2, "status" to "effective")),
                "fingerprintKeys" to listOf(mapOf("fpIdx" to 3, "validFrom" to 4, "validTo" to 5, "status" to "stop")),
                "total" to 3, "hasMore" to false
            ),
            KeyPage(listOf(password), listOf(card), listOf(fingerprint), 3, false).toMap()
        )
        // serverTime is expected as a Long, so 99L is used.
        assertEquals(mapOf("adminKey" to passwordMap, "status" to 1, "serverTime" to 99L), AdminKeyInfo(password, 1, 99).toMap())
        assertEquals(mapOf("adminKey" to passwordMap, "serverTime" to 7L), AdminKeyUpdate(password, 7).toMap())
        assertEquals(mapOf("pageToken" to 5, "log" to listOf("a")), LogPage(5, listOf("a")).toMap())
        val info = LockInfo(
            "1.0", 2, KeyExchangeMethod.ROOTKEY, 3, 4, 5, 6, 7, 8, "mac", 9, 10, 11, 12, SwitchState.ON, 13,
            SwitchState.OFF, 14, 15, 16, 17, 18, CardReaderMode.IDCARD, true, SwitchState.ON, 19, false
        ).toMap()
        // Every one of the 27 constructor values appears as its own key.
        assertEquals(27, info.size)
        // SwitchState maps to true for ON and false for OFF, the card reader mode becomes
        // "idCard", and lockTime becomes the Long 3L.
        assertEquals(
            listOf("rootKey", true, false, "idCard", 3L, 19, false),
            listOf("keyExchangeMethod", "resetButtonStatus", "pryAlarmSwitchStatus", "cardReaderStatus", "lockTime", "expiringReminder", "support4g").map { info[it] }
        )
        // 0, 1 and 7 map to CLOSE, ONE and SEVEN, while 9 falls back to ONE.
        assertEquals(listOf(AlarmDay.CLOSE, AlarmDay.ONE, AlarmDay.SEVEN, AlarmDay.ONE), listOf(0, 1, 7, 9).map { it.expireAlarmDay() })
    }
}

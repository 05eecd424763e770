/*
 * Plain value types for a lock: enums for the fixed choices a lock reports or accepts, and
 * immutable data classes grouping its info, its password, card and fingerprint keys, and pages of
 * logs and keys. Data classes compare and copy by value, so a changed field means a new instance.
 */
package lock

enum class KeyStatus { FREEZE, EFFECTIVE, STOP, LEGACY }

enum class CardType { ALL, M1, CPU, ID }

enum class KeyExchangeMethod { PLAIN, ROOTKEY }

enum class CardReaderMode { UNRESTRICTED, M1, CPU, IDCARD, CLOSE, NOT_SUPPORT }

/**
 * OFF has ordinal 0 and ON has ordinal 1.
 */
enum class SwitchState { OFF, ON }

/**
 * CLOSE comes first, so ONE through SEVEN have ordinals 1 to 7.
 */
enum class AlarmDay { CLOSE, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN }

data class LockInfo(
    val firmwareVersion: String,
    val dfuVersion: Int,
    val keyExchangeMethod: KeyExchangeMethod,
    val lockTime: Int,
    val lastTime: Int,
    val keyboardLockTime: Int,
    val keyboardLockErrorCount: Int,
    val batteryAbsolute: Int,
    val batteryPercentage: Int,
    val macAddress: String,
    val passwordCapacity: Int,
    val validPasswordCount: Int,
    val cardCapacity: Int,
    val validCardCount: Int,
    val resetButtonStatus: SwitchState,
    val autoLockDuration: Int,
    val pryAlarmSwitchStatus: SwitchState,
    val voiceType: Int,
    val voiceVolume: Int,
    val productId: Int,
    val fingerprintCapacity: Int,
    val validFingerprintCount: Int,
    val cardReaderStatus: CardReaderMode,
    val fingerprintSupported: Boolean,
    val agingStatus: SwitchState,
    val expiringReminder: Int,
    val support4G: Boolean
)

/**
 * Used alone and inside AdminKeyInfo and AdminKeyUpdate; its status is a KeyStatus value.
 */
data class PasswordKey(val pwdIdx: Int, val pwd: String, val validFrom: Int, val validTo: Int, val status: KeyStatus)

/**
 * Carries an Int status of its own besides the KeyStatus inside adminKey.
 */
data class AdminKeyInfo(val adminKey: PasswordKey, val status: Int, val serverTime: Long)

data class AdminKeyUpdate(val adminKey: PasswordKey, val serverTime: Long)

/**
 * pageToken travels with the log lines of that page.
 */
data class LogPage(val pageToken: Int, val log: List<String>)

data class CardKey(
    val cardIdx: Int,
    val cardNo: String,
    val cardType: CardType,
    val validFrom: Int,
    val validTo: Int,
    val status: KeyStatus
)

data class FingerprintKey(val fpIdx: Int, val validFrom: Int, val validTo: Int, val status: KeyStatus)

/**
 * One page that can hold keys of all three kinds, with total and hasMore alongside.
 */
data class KeyPage(
    val passwordKeys: List<PasswordKey>,
    val cardKeys: List<CardKey>,
    val fingerprintKeys: List<FingerprintKey>,
    val total: Int,
    val hasMore: Boolean
)

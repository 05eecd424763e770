/*
 * Sets a state flow's value; collectors are notified only when it differs.
 */
package util

import kotlinx.coroutines.flow.MutableStateFlow

fun <T> updateValue(setting: MutableStateFlow<T>, value: T) {
    setting.value = value
}

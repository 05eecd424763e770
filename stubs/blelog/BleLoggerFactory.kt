// Stand-in for the BLE client library's logger factory: getLogger(Class) gives a logger whose
// calls write SLF4J-style "{}" messages to android.util.Log.
package blelog

import android.util.Log

object BleLoggerFactory {
    fun getLogger(owner: Class<*>) = BleLogger(owner.simpleName)

    class BleLogger(private val tag: String) {
        private fun format(message: String, vararg args: Any?) =
            args.fold(message) { text, arg -> text.replaceFirst("{}", arg.toString()) }

        fun info(uuid: Any?, message: String) = Log.i(tag, format(message, uuid))
        fun debug(uuid: Any?, message: String) = Log.d(tag, format(message, uuid))
        fun error(uuid: Any?, message: String) = Log.e(tag, format(message, uuid))
        fun writingCharacteristic(uuid: Any?, value: values.GattValue, writeType: types.WriteType) =
            Log.d(tag, format("Writing to characteristic (uuid: {}), value: {}, type: {}", uuid, value.data.size, writeType))
        fun debug(message: String, uuid: Any?, value: values.GattValue) = Log.d(tag, format(message, uuid, value.data.size))
    }
}

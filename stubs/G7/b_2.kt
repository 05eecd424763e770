// Stand-in for the obfuscated logger factory G7.b_2 of the BLE client library: d(Class) gives a logger
// whose calls write SLF4J-style "{}" messages to android.util.Log.
package G7

import android.util.Log

object b_2 {
    fun d(owner: Class<*>) = Logger(owner.simpleName)

    class Logger(private val tag: String) {
        private fun format(message: String, vararg args: Any?) =
            args.fold(message) { text, arg -> text.replaceFirst("{}", arg.toString()) }

        fun h(uuid: Any?, message: String) = Log.i(tag, format(message, uuid))
        fun d(uuid: Any?, message: String) = Log.d(tag, format(message, uuid))
        fun u(uuid: Any?, message: String) = Log.e(tag, format(message, uuid))
        fun p(uuid: Any?, value: values.GattValue, writeType: types.WriteType) =
            Log.d(tag, format("Writing to characteristic (uuid: {}), value: {}, type: {}", uuid, value.data.size, writeType))
        fun w(message: String, uuid: Any?, value: values.GattValue) = Log.d(tag, format(message, uuid, value.data.size))
    }
}

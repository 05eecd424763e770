// Stand-in for Flutter's MethodChannel: a named channel on the engine's messenger.
package message

import messaging.BinaryMessenger
import result.ResultHandle

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /** A handler's exception is answered as an error reply, as Flutter does. */
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(
        name, handler?.let { { message, reply ->
            val result = ResultHandle(reply)
            try { it.onMethodCall(message as MethodCall, result) } catch (e: RuntimeException) { result.error("error", e.message, null) }
        } })

    /** Calls method on the Dart side; the stand-in has no Dart, so no answer reaches callback. */
    @Suppress("UNUSED_PARAMETER")
    fun invokeMethod(method: String, arguments: Any?, callback: MethodResult? = null) =
        messenger.send(name, MethodCall(method, arguments))
}

// Stand-in for Flutter's MethodChannel: a named channel on the engine's messenger, with its
// MethodCallHandler and Result.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** How a handler answers a method call. */
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    /** A handler's exception is answered as an error reply, as Flutter does. */
    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(
        name, handler?.let { { message, reply ->
            val result = ResultHandle(reply)
            try { it.onMethodCall(message as MethodCall, result) } catch (e: RuntimeException) { result.error("error", e.message, null) }
        } })

    /** Calls method on the Dart side; the stand-in has no Dart, so no answer reaches callback. */
    @Suppress("UNUSED_PARAMETER")
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) =
        messenger.send(name, MethodCall(method, arguments))

    // The reply to one incoming method call. Each answer it is given goes to the caller as
    // {success: value} or {error: code, message, details}; a method the handler does not know is
    // answered null, as for a channel with no handler.
    private class ResultHandle(private val reply: (Any?) -> Unit) : Result {
        override fun success(result: Any?) = reply(mapOf("success" to result))

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            reply(mapOf("error" to errorCode, "message" to errorMessage, "details" to errorDetails))

        override fun notImplemented() = reply(null)
    }
}

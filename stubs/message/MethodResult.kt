// Stand-in for Flutter's MethodChannel.Result: how a handler answers a method call.
package message

interface MethodResult {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    fun notImplemented()
}

// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package message

fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}

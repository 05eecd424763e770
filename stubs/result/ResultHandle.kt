// Stand-in for the Flutter embedding's reply to one incoming method call (the MethodResult a
// handler gets). Each answer it is given goes to the caller as {success: value} or
// {error: code, message, details}; a method the handler does not know is answered null, as for a
// channel with no handler.
package result

import message.MethodResult

class ResultHandle(private val reply: (Any?) -> Unit) : MethodResult {
    override fun success(result: Any?) = reply(mapOf("success" to result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        reply(mapOf("error" to errorCode, "message" to errorMessage, "details" to errorDetails))

    override fun notImplemented() = reply(null)
}

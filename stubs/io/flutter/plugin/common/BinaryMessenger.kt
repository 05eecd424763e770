// Stand-in for the Flutter engine's BinaryMessenger: the hub that carries channel messages between
// Dart and the app. Messages pass as objects (no codec). With no Dart side, the messages the app
// sends are recorded in `sent`, and a caller plays Dart through `deliver`.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    /** Messages the app sent towards Dart, in order: channel name to message. */
    val sent = ArrayList<Pair<String, Any?>>()

    fun setMessageHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun setMessageHandler(channel: String, handler: message.MessageHandler) =
        setMessageHandler(channel) { message, reply -> handler.handleMessage(message, app.push.job.ChannelManager(null, reply)) }

    /** From the app towards Dart. */
    fun send(channel: String, message: Any?) {
        sent.add(channel to message)
    }

    /** From Dart: hands message to the handler on channel; a channel with no handler replies null. */
    fun deliver(channel: String, message: Any?, reply: (Any?) -> Unit) {
        handlers[channel]?.invoke(message, reply) ?: reply(null)
    }
}

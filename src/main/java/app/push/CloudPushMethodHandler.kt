package app.push

import message.MethodChannel

/** Holds the push channel through which push messages and notifications reach Dart. */
object CloudPushMethodHandler {
    lateinit var channel: MethodChannel
}

package app.push

import io.flutter.plugin.common.MethodChannel

/** Holds the push channel through which push messages and notifications reach Dart. */
object CloudPushMethodHandler {
    lateinit var channel: MethodChannel
}

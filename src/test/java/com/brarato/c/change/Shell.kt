package com.brarato.c.change

import android.content.Intent
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity (Robolectric has started App). */
fun startApp(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/** Plays Dart: sends a method call on a channel; the list gets each reply, now or later. */
fun MainActivity.send(channel: String, method: String, args: Map<String, Any?>? = null): List<Any?> {
    val replies = ArrayList<Any?>()
    messenger.deliver(channel, MethodCall(method, args)) { replies.add(it) }
    shadowOf(Looper.getMainLooper()).idle()
    return replies
}

/** The calls the app made towards Dart: channel, method, arguments. */
fun MainActivity.callsToDart() = messenger.sent.map { (channel, call) -> Triple(channel, (call as MethodCall).method, call.arguments) }

fun ok(value: Any?) = listOf(mapOf("success" to value))

fun err(code: String, message: String?) = listOf(mapOf("error" to code, "message" to message, "details" to null))

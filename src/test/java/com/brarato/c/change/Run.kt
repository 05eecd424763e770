package com.brarato.c.change

import android.bluetooth.BluetoothAdapter
import com.google.gson.GsonBuilder
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * The run command: starts App and MainActivity under Robolectric (Bluetooth on), sends the channel
 * calls given as arguments or in RUN_CALLS (channel method json, repeated; json without spaces,
 * lenient) and prints each reply and each call the app made towards Dart.
 */
@RunWith(RobolectricTestRunner::class)
class Run {
    @Test
    fun run() {
        val gson = GsonBuilder().setLenient().serializeNulls().create()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val activity = startApp().get()
        var shown = 0
        fun showCallsToDart() = activity.callsToDart().drop(shown).forEach {
            println("to Dart: ${it.first} ${it.second} ${gson.toJson(it.third)}")
            shown++
        }
        showCallsToDart()
        System.getProperty("run.calls").split(' ').filter { it.isNotEmpty() }.chunked(3).forEach { (channel, method, json) ->
            val replies = activity.send(channel, method, gson.fromJson<Map<String, Any?>>(json, Map::class.java))
            println("$channel $method -> ${if (replies.isEmpty()) "(no reply)" else gson.toJson(replies.single())}")
            showCallsToDart()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("run.calls", args.joinToString(" ") + " " + System.getenv("RUN_CALLS").orEmpty())
            val result = JUnitCore().run(Request.method(Run::class.java, "run"))
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

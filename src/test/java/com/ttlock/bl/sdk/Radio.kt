package com.ttlock.bl.sdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** Runs the main looper, its clock moved on by step each time, until cond holds (background work may post to it meanwhile). */
fun await(step: Duration = Duration.ZERO, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!cond() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).apply { if (step.isZero) idle() else idleFor(step) }
        Thread.sleep(5)
    }
    assertTrue("timed out", cond())
}

/** A listener of any callback interface that records each call as name and arguments. */
class Calls {
    val list = ArrayList<Pair<String, List<Any?>>>()

    fun <T> of(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        if (m.declaringClass == Any::class.java) m.name.hashCode() else null.also { list.add(m.name to (args?.toList() ?: emptyList())) }
    })

    fun next(): Pair<String, List<Any?>> {
        await { list.isNotEmpty() }
        return list.removeAt(0)
    }
}

fun scanResult(mac: String, record: ByteArray) =
    ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -60, 0L)

// Stand-in for the Flutter embedding's host activity (FlutterActivity): it shows the Dart UI; its
// engine's messenger carries the method channels.
package io.flutter.embedding.android

import android.app.Activity
import io.flutter.plugin.common.BinaryMessenger

open class FlutterActivity : Activity() {
    val messenger: BinaryMessenger
        get() = w1.a_2.messenger
}

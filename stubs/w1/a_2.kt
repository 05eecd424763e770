// Stand-in for the Flutter embedding's engine start-up (w1.a_2): d() starts the app's engine, whose
// messenger carries every channel.
package w1

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger

object a_2 {
    lateinit var messenger: BinaryMessenger

    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun d(context: Context) {
        messenger = BinaryMessenger()
    }
}

package nfc.door

import android.app.Activity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

/** Holds the NFC door channel the app calls Dart through, and the activity hosting it. */
object NfcMethodHandler {
    lateinit var channel: MethodChannel
    var activityRef: WeakReference<Activity>? = null
    var lifecycleOwner: FlutterActivity? = null
}

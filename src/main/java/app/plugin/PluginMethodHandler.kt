/*
 * Answers Flutter method-channel calls, with behaviour chosen by the kind passed to the
 * constructor. Kind 0 reports location-provider state, the SDK level and Bluetooth permissions,
 * and uses the Activity held in activityRef. Any other kind writes base-URL and gray settings into
 * PreferenceStore. activityRef must be assigned before any kind-0 call that reads it. For
 * requestBluetoothPermission, the Result is kept in pendingResult and is not answered here when
 * the system permission dialog is shown.
 */
package app.plugin

import android.app.Activity
import android.location.LocationManager
import android.os.Build
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import permission.hasPermissions
import storage.PreferenceStore
import java.lang.ref.WeakReference

class PluginMethodHandler(private val kind: Int) : MethodCallHandler {
  override fun onMethodCall(
    call: MethodCall,
    result: Result
  ) {
    when (kind) {
      0 -> when (call.method) {
        "isOpenLocation" -> activityRef.get().let {
          // If the Activity has been collected, the call answers false rather than an error.
          if (it == null) {
            result.success(false)
            return
          }
          // This answers true when either the GPS or the network provider is enabled.
          val locationManager = it.getSystemService("location") as LocationManager
          result.success(locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network"))
        }
        "isOverAndroidSDK31" -> result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        "isBluetoothPmGranted" -> activityRef.get().let {
          if (it == null) {
            result.success(false)
            return
          }
          // On API 31 and later, the check covers the scan, connect and both location permissions;
          // earlier versions check only fine location.
          val granted = hasPermissions(
            it, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) arrayOf(
              "android.permission.BLUETOOTH_SCAN",
              "android.permission.BLUETOOTH_CONNECT",
              "android.permission.ACCESS_FINE_LOCATION",
              "android.permission.ACCESS_COARSE_LOCATION"
            ) else
              arrayOf("android.permission.ACCESS_FINE_LOCATION")
          )
          result.success(granted)
        }
        "requestBluetoothPermission" -> {
          // pendingResult is overwritten on every request, even when the call is answered right
          // away below.
          pendingResult = result
          activityRef.get().let {
            if (it == null) {
              result.success(false)
              return
            }
            val permissionsArray: Array<String>
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              permissionsArray = arrayOf(
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
              )
            } else {
              permissionsArray = arrayOf("android.permission.ACCESS_FINE_LOCATION")
            }
            if (hasPermissions(it, permissionsArray)) {
              result.success(true)
            } else {
              // No answer is sent on this path, so the call stays open in pendingResult while the
              // dialog runs with request code 32800.
              it.requestPermissions(permissionsArray, 32800);
            }
          }
        }
        "fixWidget" -> result.success(null)
        else -> result.notImplemented()
      }

      else -> when (call.method) {
        "updateBaseUrl" -> {
          // A missing argument throws here; the channel answers that as an error.
          val baseUrl = call.argument<String?>("baseUrl")!!
          // Reading the value as Number and then calling toInt accepts the value whichever integer
          // width the channel decoded it to.
          val apiIndex = call.argument<Number?>("apiIndex")!!.toInt()
          // The two values are written by separate edits, and each apply writes asynchronously.
          PreferenceStore.preferences.edit().putInt("zkEnv", apiIndex).apply()
          PreferenceStore.preferences.edit().putString("baseUrl", baseUrl).apply()
          result.success(true)
        }
        "updateGray" -> {
          val gray = call.argument<Boolean?>("isGray")!!
          PreferenceStore.preferences.edit().putBoolean("isGray", gray).apply()
          result.success(true)
        }
        else -> result.notImplemented()
      }
    }
  }

  companion object {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var activityRef: WeakReference<Activity>

    @JvmField
    var pendingResult: Result? = null

    /**
     * Kind 0 serves the permission and location calls; settingsHandler below uses kind 1, which
     * takes the settings branch.
     */
    @JvmField
    val permissionHandler = PluginMethodHandler(0)

    @JvmField
    val settingsHandler = PluginMethodHandler(1)
  }
}

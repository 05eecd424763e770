/*
 * Hosts the Flutter UI and links it to native code: onCreate registers the permission, settings,
 * lock and keep-screen-on handlers, and stores the NFC and push channels that native code uses to
 * call Dart. Both launch and new intents go through handleIntent, which turns a widget position or
 * an NFC tag URI into a showNFCPage call on the NFC channel. handleIntent reads
 * NfcMethodHandler.channel, so onCreate assigns it before the first call.
 */
package com.brarato.c.change

import com.brarato.c.change.entry.LockBean
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.util.Log
import android.view.Window
import com.alibaba.sdk.android.push.popup.PopupNotifyClick
import com.google.gson.Gson
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.android.FlutterActivity
import java.lang.ref.WeakReference
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {

    companion object {
        /**
         * A position of -1 is the default when the extra is absent; it marks a non-widget intent,
         * so that branch falls back to NFC tag data.
         */
        fun handleIntent(intent:Intent){
            // 检查 intent 是否包含 position, 说明是 widget 进入
            val position = intent.getIntExtra("position", -1)
            if (position != -1) {
                val locksJson = storage.PreferenceStore.sp.getString("response_locks", "")
                val sequenceId = locksJson?.run {
                    val lockBean = Gson().fromJson(this, LockBean::class.java)
                    // position indexes the cached lock list; with no list cached, or a position past
                    // its end, nothing is sent.
                    val sequenceId = lockBean?.data?.getOrNull(position)?.sequenceId
                    return@run sequenceId
                }

                // For widget entries the mac key carries the lock's sequenceId, and the null
                // result callback means Dart's reply is ignored.
                sequenceId?.let {
                    nfc.door.NfcMethodHandler.channel.invokeMethod(
                        "showNFCPage",
                        mapOf("mac" to it, "type" to "widget"),
                        null
                    )
                }
            } else {
                // 检查是否有 NFC 数据
                val macAddress = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.run {
                    // Each parcelable must be an NdefMessage; any other element makes this cast
                    // throw.
                    val ndefMessages = this.map { it as NdefMessage }
                    // Only the first record of the first message is read, and toUri yields null
                    // for a record without a URI, which ends the chain.
                    val url = ndefMessages.firstOrNull()?.records?.firstOrNull()?.toUri()
                    return@run url?.getQueryParameter("id")?.run {
                        // Pairs of characters are joined with colons: id A1B2C3D4E5F6 gives
                        // A1:B2:C3:D4:E5:F6, and an odd-length id such as ABC leaves a lone last
                        // character, giving AB:C.
                        return@run chunked(2).joinToString(":")
                    }
                }

                macAddress?.let {
                    nfc.door.NfcMethodHandler.channel.invokeMethod(
                        "showNFCPage",
                        mapOf("mac" to it, "type" to "nfc"),
                        null
                    )
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, and super.onCreate sets it, so
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        // 设置 Activity Ref
        nfc.door.NfcMethodHandler.activityRef = WeakReference(this)
        nfc.door.NfcMethodHandler.lifecycleOwner = this
        // Weak references let these holders reach the activity without keeping it reachable after
        // it is destroyed.
        app.plugin.PluginMethodHandler.activityRef = WeakReference(this)
        app.ttlock.bridge.LockPluginHandler.activityRef = WeakReference(this)

        // Each handler answers Dart on its own channel; the NFC and push holders call Dart on theirs.
        MethodChannel(messenger, "permission").setMethodCallHandler(app.plugin.PluginMethodHandler.permissionHandler)
        MethodChannel(messenger, "settings").setMethodCallHandler(app.plugin.PluginMethodHandler.settingsHandler)
        MethodChannel(messenger, "lock").setMethodCallHandler(app.ttlock.bridge.LockPluginHandler.INSTANCE)
        nfc.door.NfcMethodHandler.channel = MethodChannel(messenger, "nfc")
        app.push.CloudPushMethodHandler.channel = MethodChannel(messenger, "push")
        // Both message handlers share one ToggleController bound to this activity and differ only
        // in the integer passed.
        val keepScreenOn = toggle.ToggleController(toggle.ToggleController.ActivityBinding(this))
        messenger.setMessageHandler("keepScreenOn.toggle", unnamed.ToggleMessageHandler(keepScreenOn, 0))
        messenger.setMessageHandler("keepScreenOn.isEnabled", unnamed.ToggleMessageHandler(keepScreenOn, 1))

        UMConfigure.setLogEnabled(false)

        PopupNotifyClick { _, _, _ ->

        }.onCreate(this, intent)

        // 获取传递过来的参数
        handleIntent(intent)

    }

    /**
     * Intents delivered to the already running activity arrive here instead of through onCreate,
     * and get the same handling.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // 获取传递过来的参数
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are left to super.
        if (requestCode != 32800) {
            return
        }
        val permissionsStr = permissions.contentToString()
        val resultsStr = grantResults.contentToString()
        Log.i("CommonChannel", "request permissions: $permissionsStr, result: $resultsStr")

        // 收集被拒绝的权限
        val deniedPermissions = permissions.filterIndexed { index, _ ->
            grantResults[index] != PackageManager.PERMISSION_GRANTED
        }

        if (deniedPermissions.isNotEmpty()) {
            Log.i("CommonChannel", "以下权限被拒绝: ${deniedPermissions.joinToString()}")
        } else {
            Log.i("CommonChannel", "所有权限均已授予")
        }

        // 回调等待中的权限请求结果
        val isAllGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // The pending Dart call receives true only when every entry in grantResults is granted,
        // and nothing is sent when no call is pending.
        app.plugin.PluginMethodHandler.pendingResult?.success(isAllGranted)
    }

}

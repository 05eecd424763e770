/*
 * Starts the app's activity and checks what start-up sets up and what reaches Dart. Start-up must
 * set the application instance, SDK settings and channel replies. Widget launches with a position,
 * and NFC tags with an id, must each trigger one showNFCPage call. Push receiver callbacks must
 * turn into the expected Dart calls. Each test reads the calls recorded by callsToDart, so a test
 * passes only when the listed calls are exactly the ones made.
 */
package com.brarato.c.change

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.brarato.c.change.push.AsterMessageReceiver
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startSetsInstanceSdksAndChannels() {
        val activity = startApp().get()
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        // The analytics SDK must get its channel name, logging off, and the push service log level
        // 2.
        assertEquals("Umeng", UMConfigure.channel)
        assertFalse(UMConfigure.logEnabled)
        assertEquals(2, PushServiceFactory.getCloudPushService().logLevel)
        // Each channel call made through send must reply ok(true).
        assertEquals(ok(true), activity.send("permission", "isOverAndroidSDK31"))
        assertEquals(ok(true), activity.send("settings", "updateGray", mapOf("isGray" to false)))
        assertEquals(ok(true), activity.send("lock", "init"))
    }

    @Test
    fun widgetLaunchShowsTheCachedLockAtPosition() {
        // The cached lock list holds two entries with sequence ids S1 and S2. Position 1 therefore
        // picks S2 and shows it with type "widget".
        storage.PreferenceStore.preferences.edit()
            .putString("response_locks", """{"data":[{"sequenceId":"S1"},{"sequenceId":"S2"}]}""").commit()
        val controller = startApp(Intent().putExtra("position", 1))
        // A position past the cached list, or no list cached, shows nothing.
        controller.newIntent(Intent().putExtra("position", 2))
        storage.PreferenceStore.preferences.edit().remove("response_locks").commit()
        controller.newIntent(Intent().putExtra("position", 0))
        // Only the position-1 launch leads to a call; the other two intents add nothing.
        assertEquals(listOf(Triple("nfc", "showNFCPage", mapOf("mac" to "S2", "type" to "widget"))), controller.get().callsToDart())
    }

    @Test
    fun nfcTagWithIdShowsItsMac() {
        // Builds an NDEF-discovered intent whose single message holds one URI record.
        fun tag(uri: String) = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(uri))))
        // The id "A1B2C3D4E5F6" is split into pairs joined by colons, giving "A1:B2:C3:D4:E5:F6".
        // The second tag has no id and shows nothing.
        val controller = startApp(tag("https://door.test/open?id=A1B2C3D4E5F6"))
        controller.newIntent(tag("https://door.test/open"))
        assertEquals(listOf(Triple("nfc", "showNFCPage", mapOf("mac" to "A1:B2:C3:D4:E5:F6", "type" to "nfc"))),
            controller.get().callsToDart())
    }

    @Test
    fun pushMessagesAndNotificationsReachDart() {
        val activity = startApp().get()
        val receiver = AsterMessageReceiver()
        val message = CPushMessage("T", "C")
        // Six receiver callbacks are invoked, but only message, notification and opened produce
        // Dart calls.
        receiver.onMessage(activity, message)
        receiver.onNotification(activity, "T2", "C2", mapOf("k" to "v"))
        receiver.onNotificationOpened(activity, "T3", "C3", "{\"k\":\"v\"}")
        receiver.onNotificationClickedWithNoAction(activity, "T4", "C4", null)
        receiver.onNotificationReceivedInApp(activity, "T5", "C5", null, 1, null, null)
        receiver.onNotificationRemoved(activity, "m1")
        assertEquals(listOf(
            Triple("push", "onMessage", mapOf("title" to "T", "content" to "C")),
            Triple("push", "onNotification", mapOf("fromAndroid" to true, "title" to "T2", "content" to "C2", "extraMap" to mapOf("k" to "v"))),
            Triple("push", "tapNotification", mapOf("fromAndroid" to true, "title" to "T3", "content" to "C3", "extraMap" to null)),
        ), activity.callsToDart())
        // The push service's clicked list must end up holding exactly the message object passed to
        // onMessage.
        assertEquals(listOf(message), PushServiceFactory.getCloudPushService().clicked)
    }
}

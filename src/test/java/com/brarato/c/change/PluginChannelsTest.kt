/*
 * Tests the "permission" and "settings" channels of MainActivity by setting location providers,
 * granted permissions and permission results on the Robolectric shadows, then reading the replies.
 * The permission request shows a call whose reply arrives later: the list stays empty until
 * onRequestPermissionsResult is called with the same request code. The settings test reads the
 * stored values back from storage.PreferenceStore.sp.
 */
package com.brarato.c.change

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.BLUETOOTH_CONNECT
import android.Manifest.permission.BLUETOOTH_SCAN
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.LocationManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginChannelsTest {
    /**
     * The permissions in the order the activity requests them. assertArrayEquals compares element
     * by element, so the order matters.
     */
    private val bluetoothPermissions = arrayOf(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

    @Test
    fun permissionQueriesAnswerFromTheSystem() {
        val activity = startApp().get()
        val location = shadowOf(activity.getSystemService(LocationManager::class.java))
        // isOpenLocation is false only when both gps and network are off. Enabling network alone
        // turns it true.
        location.setProviderEnabled("gps", false)
        location.setProviderEnabled("network", false)
        assertEquals(ok(false), activity.send("permission", "isOpenLocation"))
        location.setProviderEnabled("network", true)
        assertEquals(ok(true), activity.send("permission", "isOpenLocation"))
        // Under this test's SDK level the check answers true.
        assertEquals(ok(true), activity.send("permission", "isOverAndroidSDK31"))
        // Three of the four permissions give false. isBluetoothPmGranted needs all four, including
        // coarse location.
        shadowOf(activity.application).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT, ACCESS_FINE_LOCATION)
        assertEquals(ok(false), activity.send("permission", "isBluetoothPmGranted"))
        shadowOf(activity.application).grantPermissions(ACCESS_COARSE_LOCATION)
        assertEquals(ok(true), activity.send("permission", "isBluetoothPmGranted"))
    }

    @Test
    fun bluetoothPermissionRequestIsAnsweredByItsResult() {
        val activity = startApp().get()
        val replies = activity.send("permission", "requestBluetoothPermission")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(32800, request.requestCode)
        assertArrayEquals(bluetoothPermissions, request.requestedPermissions)
        // No reply yet: the call waits for the permission result.
        assertEquals(emptyList<Any?>(), replies)
        // One denial among four results is enough to answer false.
        activity.onRequestPermissionsResult(32800, bluetoothPermissions,
            intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED))
        assertEquals(ok(false), replies)

        shadowOf(activity.application).grantPermissions(*bluetoothPermissions)
        // When every permission is already held, the reply comes at once. No new request is made,
        // so lastRequestedPermission stays the earlier object.
        assertEquals(ok(true), activity.send("permission", "requestBluetoothPermission"))
        assertSame(request, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun settingsAreStoredInThePreferences() {
        val activity = startApp().get()
        // Without apiIndex, updateBaseUrl fails with code "error" and a null message.
        assertEquals(err("error", null), activity.send("settings", "updateBaseUrl", mapOf("baseUrl" to "https://api.test")))
        assertEquals(ok(true), activity.send("settings", "updateBaseUrl", mapOf("baseUrl" to "https://api.test", "apiIndex" to 2)))
        assertEquals(ok(true), activity.send("settings", "updateGray", mapOf("isGray" to true)))
        val preferences = storage.PreferenceStore.sp
        assertEquals("https://api.test", preferences.getString("baseUrl", null))
        // apiIndex is stored under the key zkEnv.
        assertEquals(2, preferences.getInt("zkEnv", -1))
        assertTrue(preferences.getBoolean("isGray", false))
    }
}

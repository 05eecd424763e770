/*
 * Saves one batch of four entries of different kinds into the app store, then reads each back with
 * the reader for its kind into one shared Ref. A string, a flag, a count and a Bluetooth device
 * all come back equal. The count is saved as Int 3 and read back as Long 3L. A key that was never
 * saved leaves null in the Ref. The store is kept as "app_store.preferences_pb" in the files
 * folder's "datastore" directory.
 */
package app.store

import android.bluetooth.BluetoothManager
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoredValuesTest {

  @Test
  fun savedEntriesAreReadBackByKind() = runBlocking {
    val context = RuntimeEnvironment.getApplication()
    val host = StorageHost(context)
    // A remote device object from the Bluetooth adapter serves as the stored device value.
    val lock = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:AA:BB")
    saveItemsBatch(host, listOf("name" to "door", "on" to true, "opens" to 3, "lock" to lock))

    val ref = Ref.ObjectRef<Any?>()
    readStoredValue("name", host, ref)
    assertEquals("door", ref.element)
    readStoredFlag("on", host, ref)
    assertEquals(true, ref.element)
    readStoredCount("opens", host, ref)
    assertEquals(3L, ref.element)
    readStoredDevice("lock", host, ref)
    assertEquals(lock, ref.element)
    readStoredValue("missing", host, ref)
    assertNull(ref.element)
    assertTrue(File(context.filesDir, "datastore/app_store.preferences_pb").isFile)
  }
}

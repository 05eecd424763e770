package app.store

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Saves entries into the DataStore and turns a stored device address back into the device. */
class StorageHost(val context: Context) {

  /** Each item is a (name, value) pair: text, flag, count or device. */
  suspend fun saveItems(items: List<Any?>): Any? =
    DataStoreAccess.dataStore(context).edit { prefs ->
      for (item in items) {
        val (name, value) = item as Pair<*, *>
        name as String
        when (value) {
          is String -> prefs[stringPreferencesKey(name)] = value
          is Boolean -> prefs[booleanPreferencesKey(name)] = value
          is Number -> prefs[longPreferencesKey(name)] = value.toLong()
          is BluetoothDevice -> prefs[stringPreferencesKey(name)] = value.address
          else -> throw IllegalArgumentException("Cannot store $value")
        }
      }
    }

  fun device(address: String): BluetoothDevice =
    context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice(address)
}

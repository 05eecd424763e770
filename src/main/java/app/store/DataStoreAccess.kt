package app.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

/** The app's preferences DataStore, one per file, kept in the app's files directory. */
object DataStoreAccess {
  private val stores = HashMap<File, DataStore<Preferences>>()

  @Synchronized
  fun dataStore(context: Context): DataStore<Preferences> {
    val file = File(context.filesDir, "datastore/app_store.preferences_pb")
    return stores.getOrPut(file) { PreferenceDataStoreFactory.create { file } }
  }
}

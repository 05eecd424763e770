package app.store

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import prefs.StorageKey

/** The entry under key: query 0 a text, 1 a flag, 2 a count. */
class DataQueryFlow(flow: Flow<Preferences>, key: StorageKey, query: Int) : Flow<Any?> by flow.map({
  it[when (query) {
    0 -> stringPreferencesKey(key.name)
    1 -> booleanPreferencesKey(key.name)
    else -> longPreferencesKey(key.name)
  }]
})

/** The device whose address is stored under key. */
class DataLookupFlow(flow: Flow<Preferences>, key: StorageKey, host: StorageHost) : Flow<Any?> by flow.map({
  it[stringPreferencesKey(key.name)]?.let(host::device)
})

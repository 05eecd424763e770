package prefs

/** The app's preferences, the same store as storage.PreferenceStore. */
object PreferenceStore {
    val sp get() = storage.PreferenceStore.preferences
}

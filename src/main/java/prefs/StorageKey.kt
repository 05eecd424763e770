package prefs

/** The name an entry is stored under. */
class StorageKey(val name: String)

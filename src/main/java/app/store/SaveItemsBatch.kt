package app.store

/**
 * Saves multiple items to the storage host.
 * @param host The storage host to save to.
 * @param items The items to save.
 * @return The result of the save call.
 */
suspend fun saveItemsBatch(host: StorageHost, items: List<Any?>): Any? {
    // Returns whatever host.saveItems returns; the list is passed through unchanged.
    return host.saveItems(items)
}

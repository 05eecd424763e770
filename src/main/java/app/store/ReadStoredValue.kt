package app.store

import flows.FlowValues

import kotlin.jvm.internal.Ref

import prefs.StorageKey

/**
 * Reads a value from a data flow.
 * @param key - The key of the value to read.
 * @param host - The storage host containing the data.
 * @param resultRef - The ref to store the result in.
 */
suspend fun readStoredValue(
    key: String,
    host: StorageHost,
    resultRef: Ref.ObjectRef<Any?>,
) {
    val storageKey = StorageKey(key)
    val dataStore = DataStoreAccess.dataStore(host.context)
    val flow = dataStore.data
    // Only the 0 here differs from readStoredFlag and readStoredCount, which pass 1 and 2 to the
    // same query.
    val result = FlowValues.awaitValue(DataQueryFlow(flow, storageKey, 0))
    resultRef.element = result
}

package app.store

import flows.FlowValues

import kotlin.jvm.internal.Ref

import prefs.StorageKey

/**
 * Reads a count from a data flow.
 * @param key - The key of the count to read.
 * @param host - The storage host containing the data.
 * @param resultRef - The ref to store the result in.
 */
suspend fun readStoredCount(
    key: String,
    host: StorageHost,
    resultRef: Ref.ObjectRef<Any?>,
) {
    val storageKey = StorageKey(key)
    val dataStore = DataStoreAccess.dataStore(host.context)
    val flow = dataStore.data
    // Same query as readStoredValue and readStoredFlag; only this 2 differs, where they pass 0 and
    // 1.
    val result = FlowValues.awaitValue(DataQueryFlow(flow, storageKey, 2))
    resultRef.element = result
}

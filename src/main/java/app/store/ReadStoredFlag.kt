package app.store

import flows.FlowValues

import kotlin.jvm.internal.Ref

import prefs.StorageKey

/**
 * Reads a flag from a data flow.
 * @param key - The key of the flag to read.
 * @param host - The storage host containing the data.
 * @param resultRef - The ref to store the result in.
 */
suspend fun readStoredFlag(
    key: String,
    host: StorageHost,
    resultRef: Ref.ObjectRef<Any?>,
) {
    val storageKey = StorageKey(key)
    val dataStore = DataStoreAccess.dataStore(host.context)
    val flow = dataStore.data
    // Same query as readStoredValue and readStoredCount; only this 1 differs, where they pass 0
    // and 2.
    val result = FlowValues.awaitValue(DataQueryFlow(flow, storageKey, 1))
    resultRef.element = result
}

package app.store

import flows.FlowValues

import kotlin.jvm.internal.Ref

import prefs.StorageKey

/**
 * Reads a device from a data flow.
 * @param key - The key of the device to read.
 * @param host - The storage host containing the data.
 * @param resultRef - The ref to store the result in.
 */
suspend fun readStoredDevice(
    key: String,
    host: StorageHost,
    resultRef: Ref.ObjectRef<Any?>,
) {
    val storageKey = StorageKey(key)
    val dataStore = DataStoreAccess.dataStore(host.context)
    val flow = dataStore.data
    // Unlike the other readers, this uses DataLookupFlow and passes the host itself instead of a
    // number.
    val result = FlowValues.awaitValue(DataLookupFlow(flow, storageKey, host))
    resultRef.element = result
}

package connectivity

/** Who hears the connection types, and the holder of the ConnectivityManager to ask. */
class NetworkCallbackHolder(val callback: Callback, val holder: ServiceRef) {
    fun interface Callback {
        fun onResult(types: List<String>)
    }

    class ServiceRef(val service: Any)
}

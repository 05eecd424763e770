/*
 * Exposes whether a connection is up, plus an Int named replay.
 */
package provider

interface ConnectionProvider {
    val replay: Int

    fun isConnected(): Boolean
}

/*
 * Turns a network's capabilities into transport names, checked in a fixed order.
 */
package mapping

import android.net.NetworkCapabilities

/** The connection types a network has, as names; "none" without a network. */
object NetworkCapabilityMapper {
    /**
     * The order here sets the order of names in the result: a VPN over Wi-Fi gives wifi, then vpn.
     */
    private val TRANSPORTS = listOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
    )

    fun map(capabilities: NetworkCapabilities?): List<String> {
        if (capabilities == null) return listOf("none")
        val types = TRANSPORTS.filter { capabilities.hasTransport(it.first) }.map { it.second }
        // A network with none of these transports gives other rather than an empty list.
        return types.ifEmpty { listOf("other") }
    }
}

/*
 * Holds the SDK's environment, app system info and credentials, and makes GET requests to the
 * server with them. SdkSession.get takes the base URL from SdkSettings, which follows the
 * environment state flow, adds the key and token headers and, once SdkConfig holds system info, a
 * User-Agent. It returns the body bytes of a 200 reply.
 */
package model

import kotlinx.coroutines.flow.MutableStateFlow
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

class BleException(message: String) : Exception(message)

/** Text kept as the bytes it was strictly encoded to. */
class EncodedText private constructor(private val bytes: ByteArray) {
    /**
     * Decodes the stored bytes as UTF-8 on every call.
     */
    override fun toString() = String(bytes, Charsets.UTF_8)

    companion object {
        // duplicate keeps the buffer's position; get copies length bytes from that position and
        // throws if fewer remain.
        fun of(buffer: ByteBuffer, length: Int) = EncodedText(ByteArray(length).also { buffer.duplicate().get(it) })
    }
}

enum class Environment { ONLINE, TEST }

enum class SystemSource { APP }

data class SystemInfo(
    val os: String,
    val osVersion: String,
    val model: String,
    val brand: String,
    val versionName: String,
    val packageName: String,
    val appName: String,
    val source: SystemSource
)

/**
 * info stays null until setSystemInfo, the only way to set it.
 */
object SdkConfig {
    var info: SystemInfo? = null
        private set

    fun setSystemInfo(systemInfo: SystemInfo) {
        info = systemInfo
    }
}

/** The server of an environment is the setting (system property) `smartdevice.url.<environment>`. */
object SdkSettings {
    val environment = MutableStateFlow(Environment.ONLINE)

    val baseUrl: String
        get() = environment.value.name.lowercase().let {
            // With environment TEST this reads smartdevice.url.test; a missing property throws
            // instead of giving a URL.
            System.getProperty("smartdevice.url.$it") ?: throw IllegalStateException("no server set for $it")
        }
}

/** Holds the app key and token and makes the SDK's server requests with them. */
class SdkSession private constructor() {
    var key: EncodedText? = null
    var token: EncodedText? = null

    fun get(path: String): ByteArray {
        // Every call opens its own connection and reads baseUrl again, so a change of environment
        // applies to the next request.
        val connection = URL(SdkSettings.baseUrl + path).openConnection() as HttpURLConnection
        // An unset key or token is sent as an empty header value.
        connection.setRequestProperty("X-App-Key", key?.toString() ?: "")
        connection.setRequestProperty("X-Token", token?.toString() ?: "")
        SdkConfig.info?.let {
            connection.setRequestProperty("User-Agent", "${it.os}/${it.osVersion} (${it.brand} ${it.model}) ${it.packageName}/${it.versionName}")
        }
        try {
            // Any status other than 200 throws with that code; finally disconnects in both cases.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("server answered ${connection.responseCode}")
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /**
         * Created eagerly, and the private constructor leaves getInstance as the only way to reach
         * it.
         */
        private val instance = SdkSession()

        fun getInstance() = instance
    }
}

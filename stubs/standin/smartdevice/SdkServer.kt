// Stand-in for the smart-device SDK's server: a local HTTP server (127.0.0.1) that answers the time (the
// machine's clock in seconds unless start() is given one) and the latest firmware per environment path
// and records each request. start() points the SDK's URLs (system properties smartdevice.url.online and
// smartdevice.url.test) at it.
package standin.smartdevice

import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.security.MessageDigest

class SdkServer private constructor(private val firmware: ByteArray, private val now: Long?) : AutoCloseable {
    val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val headers = exchange.requestHeaders
            requests += "$path ${headers.getFirst("X-App-Key")} ${headers.getFirst("X-Token")} ${headers.getFirst("User-Agent")}"
            val env = path.split('/')[1]
            val md5 = MessageDigest.getInstance("MD5").digest(firmware).joinToString("") { "%02x".format(it) }
            val body = when (path.removePrefix("/$env")) {
                "/time" -> "${now ?: System.currentTimeMillis() / 1000}".toByteArray()
                "/firmware/latest" -> """{"path":"/firmware/image","md5":"$md5"}""".toByteArray()
                "/firmware/image" -> firmware
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) HttpURLConnection.HTTP_NOT_FOUND else HttpURLConnection.HTTP_OK, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        fun start(firmware: ByteArray = ByteArray(0), now: Long? = null) = SdkServer(firmware, now).apply {
            for (env in listOf("online", "test")) System.setProperty("smartdevice.url.$env", "http://127.0.0.1:${server.address.port}/$env")
        }
    }
}

package com.brarato.mobile.smartdevice

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest

/** Local stand-in for the SDK server: time and latest firmware, per environment path; records each request. */
class SdkServer(private val firmware: ByteArray = ByteArray(0), private val now: Long = 1_700_000_000) : AutoCloseable {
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
                "/time" -> "$now".toByteArray()
                "/firmware/latest" -> """{"path":"/firmware/image","md5":"$md5"}""".toByteArray()
                "/firmware/image" -> firmware
                else -> null
            }
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        for (env in listOf("online", "test")) System.setProperty("smartdevice.url.$env", "http://127.0.0.1:${server.address.port}/$env")
    }

    override fun close() = server.stop(0)
}

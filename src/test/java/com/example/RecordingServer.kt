/*
 * Lets a test answer HTTP requests locally and see what was sent. Each request's path, with its
 * query, and its body are recorded with the client's port, and every answer uses the current
 * status and body.
 */
package com.example

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** A server for a test's own answers: it records each request and answers [status] and [body]. */
class RecordingServer(var status: Int = 200, var body: String = "{}") : AutoCloseable {
    val requests = mutableListOf<Pair<String, String>>()
    val clientPorts = mutableListOf<Int>()
    /**
     * Port 0 lets the system choose a free loopback port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests += exchange.requestURI.toString() to exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            clientPorts += exchange.remoteAddress.port
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            // Closing the body ends each answer, so a client can reuse the connection.
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}

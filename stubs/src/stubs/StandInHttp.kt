// Shared by the stand-in servers of this folder: JSON answers, query and form decoding, accent-free
// names and distances.
package stubs

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.Normalizer
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal val moshi: Moshi = Moshi.Builder().build()
private val anyAdapter = moshi.adapter(Any::class.java)

internal fun <T> parseJson(text: String, type: Class<*>, vararg args: Class<*>): T =
    moshi.adapter<T>(Types.newParameterizedType(type, *args)).fromJson(text)!!

/** An HTTP server on the loopback address that hands each request on [path] to [handler]. */
internal fun serve(path: String, port: Int, handler: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext(path) { exchange -> exchange.use(handler) }
        start()
    }

internal fun HttpExchange.answer(status: Int, body: Any) {
    val bytes = anyAdapter.toJson(body).toByteArray()
    responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    sendResponseHeaders(status, bytes.size.toLong())
    responseBody.use { it.write(bytes) }
}

internal fun decodeParams(raw: String?): Map<String, String> =
    raw.orEmpty().split("&").filter { it.contains("=") }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

internal fun normalizeName(name: String): String =
    Normalizer.normalize(name.trim(), Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").uppercase()

internal fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
    return 6371000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
}

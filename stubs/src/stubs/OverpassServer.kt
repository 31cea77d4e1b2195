// Stand-in for the Overpass API (OverpassClient's endpoint): reads around:R,LAT,LON from the query
// it is sent (form field or query parameter data) and answers the fuel nodes and ways of a data file
// (stubs/data/overpass.json) that lie within R metres; ways keep their center only with out center.
// Run by itself: mvn -q compile exec:java -Dexec.mainClass=stubs.OverpassServerKt -Dexec.args="8082"
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File

class OverpassServer(dataFile: File) {
    private val elements: List<Map<String, Any?>> =
        parseJson<Map<String, List<Map<String, Any?>>>>(dataFile.readText(), Map::class.java, String::class.java, List::class.java)
            .getValue("elements")
            .map { element -> element.toMutableMap().also { it["id"] = (it["id"] as Number).toLong() } }
    private var server: HttpServer? = null

    /** Starts on [port] (0: a free one) of the loopback address and returns the port. */
    fun start(port: Int = 0): Int = serve("/api/interpreter", port, ::handle).also { server = it }.address.port

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val form = decodeParams(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val query = form["data"] ?: decodeParams(exchange.requestURI.rawQuery)["data"].orEmpty()
        val around = Regex("""around:([\d.]+),(-?[\d.]+),(-?[\d.]+)""").find(query)
        if (around == null) {
            exchange.answer(400, mapOf("remark" to "runtime error: the query has no around filter"))
            return
        }
        val (radius, lat, lon) = around.destructured.toList().map { it.toDouble() }
        val found = elements.filter {
            @Suppress("UNCHECKED_CAST")
            val point = it["center"] as Map<String, Double>? ?: mapOf("lat" to it["lat"] as Double, "lon" to it["lon"] as Double)
            distanceMeters(lat, lon, point.getValue("lat"), point.getValue("lon")) <= radius
        }.map { if (query.contains("out center")) it else it - "center" }
        exchange.answer(200, mapOf("version" to 0.6, "generator" to "stand-in", "elements" to found))
    }
}

fun main(args: Array<String>) {
    val port = OverpassServer(File(args.getOrElse(1) { "stubs/data/overpass.json" })).start(args.getOrNull(0)?.toInt() ?: 8082)
    println("Overpass stand-in on http://127.0.0.1:$port/api/interpreter (app: -Doverpass.url=http://127.0.0.1:$port/api/interpreter)")
}

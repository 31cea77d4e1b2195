// Stand-in for the station price server (TanqueCheioDatabaseConfig.BASE_URL), written from
// TanqueCheioDatabaseClient's calls: GET /index.php?action=buscar_postos answers the stations of a
// data file (stubs/data/postos.json) for municipio and uf (case and accents ignored) and, when lat
// and lon are given, within raio km, nearest first, with distancia_km; POST
// /index.php?action=atualizar_preco (form id, gasolina, etanol) keeps the new prices.
// Run by itself: mvn -q compile exec:java -Dexec.mainClass=stubs.PriceServerKt -Dexec.args="8081"
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import kotlin.math.round

class PriceServer(dataFile: File) {
    private val stations: List<MutableMap<String, Any?>> =
        parseJson<List<Map<String, Any?>>>(dataFile.readText(), List::class.java, Map::class.java)
            .map { station -> station.toMutableMap().also { it["id"] = (it["id"] as Number).toLong() } }
    private var server: HttpServer? = null

    /** Starts on [port] (0: a free one) of the loopback address and returns the port. */
    fun start(port: Int = 0): Int = serve("/index.php", port, ::handle).also { server = it }.address.port

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val query = decodeParams(exchange.requestURI.rawQuery)
        when {
            query["action"] == "buscar_postos" -> exchange.answer(200, search(query))
            query["action"] == "atualizar_preco" && exchange.requestMethod == "POST" -> {
                val form = decodeParams(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                val (status, body) = update(form)
                exchange.answer(status, body)
            }
            else -> exchange.answer(400, mapOf("sucesso" to false, "mensagem" to "Ação inválida"))
        }
    }

    private fun search(query: Map<String, String>): Map<String, Any?> {
        val municipio = normalizeName(query["municipio"].orEmpty())
        val uf = normalizeName(query["uf"].orEmpty())
        val lat = query["lat"]?.toDoubleOrNull()
        val lon = query["lon"]?.toDoubleOrNull()
        val radiusKm = query["raio"]?.toDoubleOrNull() ?: 10.0
        var postos = synchronized(stations) {
            stations.filter {
                normalizeName(it["municipio"] as String) == municipio && normalizeName(it["uf"] as String) == uf
            }.map { it.toMutableMap() }
        }
        if (lat != null && lon != null) {
            postos.forEach {
                val km = distanceMeters(lat, lon, it["latitude"] as Double, it["longitude"] as Double) / 1000.0
                it["distancia_km"] = round(km * 100.0) / 100.0
            }
            postos = postos.filter { it["distancia_km"] as Double <= radiusKm }.sortedBy { it["distancia_km"] as Double }
        }
        return mapOf(
            "sucesso" to true,
            "origem" to "stand-in",
            "mensagem" to "${postos.size} postos encontrados",
            "total" to postos.size,
            "postos" to postos
        )
    }

    private fun update(form: Map<String, String>): Pair<Int, Map<String, Any?>> {
        val id = form["id"]?.toLongOrNull()
        val gasolina = form["gasolina"]?.toDoubleOrNull()
        val etanol = form["etanol"]?.toDoubleOrNull()
        if (gasolina == null || etanol == null) {
            return 400 to mapOf("sucesso" to false, "mensagem" to "Preços inválidos")
        }
        synchronized(stations) {
            val station = stations.find { it["id"] == id }
                ?: return 404 to mapOf("sucesso" to false, "mensagem" to "Posto não encontrado")
            station["preco_gasolina"] = gasolina
            station["preco_etanol"] = etanol
        }
        return 200 to mapOf("sucesso" to true, "mensagem" to "Preço atualizado")
    }
}

fun main(args: Array<String>) {
    val port = PriceServer(File(args.getOrElse(1) { "stubs/data/postos.json" })).start(args.getOrNull(0)?.toInt() ?: 8081)
    println("Price server stand-in on http://127.0.0.1:$port (app: -Dtanquecheio.baseUrl=http://127.0.0.1:$port)")
}

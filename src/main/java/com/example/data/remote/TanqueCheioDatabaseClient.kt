/*
 * Talks to the fuel-price server at TanqueCheioDatabaseConfig.BASE_URL over HTTP.
 * fetchStationsFromDatabase sends a GET query built from city, state, radius and optional
 * coordinates, then parses the JSON reply into stations. updatePriceInDatabase posts form-encoded
 * gasoline and ethanol prices for one station. Both run blocking OkHttp calls on Dispatchers.IO
 * and report failures as an empty list or false rather than throwing.
 */
package com.example.data.remote

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.TimeUnit

class TanqueCheioDatabaseClient {

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Built once per client and reused for every fetch.
     */
    private val responseAdapter: JsonAdapter<TanqueCheioDatabaseResponse> = moshi.adapter(TanqueCheioDatabaseResponse::class.java)

    suspend fun fetchStationsFromDatabase(
        municipio: String,
        uf: String,
        userLat: Double? = null,
        userLon: Double? = null,
        radiusKm: Double = 10.0
    ): List<TanqueCheioPosto> = withContext(Dispatchers.IO) {
        // For example, " São Paulo " becomes "SÃO PAULO" and then "S%C3%83O+PAULO" after UTF-8
        // form encoding.
        val cleanMunicipio = municipio.trim().uppercase()
        val encodedMunicipio = URLEncoder.encode(cleanMunicipio, StandardCharsets.UTF_8.toString())
        // The state code is trimmed and upper-cased but not URL-encoded, so it goes into the query
        // unchanged.
        val cleanUf = uf.trim().uppercase()

        val urlBuilder = StringBuilder("${TanqueCheioDatabaseConfig.BASE_URL}/index.php?action=buscar_postos")
        urlBuilder.append("&municipio=").append(encodedMunicipio)
        urlBuilder.append("&uf=").append(cleanUf)
        // Uses Double's string form, so the default radius is sent as "&raio=10.0".
        urlBuilder.append("&raio=").append(radiusKm)
        // Coordinates are sent only as a pair; a latitude without a longitude, or the reverse, is
        // dropped.
        if (userLat != null && userLon != null) {
            urlBuilder.append("&lat=").append(userLat)
            urlBuilder.append("&lon=").append(userLon)
        }

        val url = urlBuilder.toString()

        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                .header("Accept", "application/json, text/plain, */*")
                .build()

            val response = okHttpClient.newCall(request).execute()
            // A non-2xx status is logged, and the response is closed before returning, since its
            // body is never read.
            if (!response.isSuccessful) {
                Log.w("TanqueCheioDbClient", "Failed HTTP response: ${response.code} for $url")
                response.close()
                return@withContext emptyList()
            }

            // string() reads the whole body and closes it, and a missing body yields an empty
            // list.
            val bodyStr = response.body?.string() ?: return@withContext emptyList()
            // A JSON null body parses to null, which is logged as 0 stations and returns an empty
            // list; malformed JSON throws and is caught below.
            val parsedResponse = responseAdapter.fromJson(bodyStr)
            Log.d("TanqueCheioDbClient", "Loaded ${parsedResponse?.postos?.size ?: 0} stations from database for $municipio/$uf")
            return@withContext parsedResponse?.postos ?: emptyList()
        } catch (e: Exception) {
            Log.e("TanqueCheioDbClient", "Error fetching from database server: ${e.message}", e)
            return@withContext emptyList()
        }
    }

    suspend fun updatePriceInDatabase(
        stationId: String,
        gasolinePrice: Double,
        ethanolPrice: Double
    ): Boolean = withContext(Dispatchers.IO) {
        // Prefixes are removed in this fixed order, so "anp_osm_5" becomes 5 but "osm_tc_5" leaves
        // "tc_5" and returns false without any request.
        val cleanId = stationId
            .removePrefix("tc_")
            .removePrefix("anp_")
            .removePrefix("osm_")
            .toLongOrNull() ?: return@withContext false

        val url = "${TanqueCheioDatabaseConfig.BASE_URL}/index.php?action=atualizar_preco"

        try {
            // Prices are sent with two decimals and a "." separator whatever the device locale,
            // e.g. 5.899 becomes "5.90".
            val formBody = FormBody.Builder()
                .add("id", cleanId.toString())
                .add("gasolina", String.format(Locale.US, "%.2f", gasolinePrice))
                .add("etanol", String.format(Locale.US, "%.2f", ethanolPrice))
                .build()

            val request = Request.Builder()
                .url(url)
                .post(formBody)
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")
                .build()

            val response = okHttpClient.newCall(request).execute()
            // Success means only a 2xx status; the response body is not read, only closed.
            return@withContext response.use { it.isSuccessful }
        } catch (e: Exception) {
            Log.e("TanqueCheioDbClient", "Error updating price in database: ${e.message}", e)
            return@withContext false
        }
    }
}

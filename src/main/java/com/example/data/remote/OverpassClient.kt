/*
 * Queries the Overpass API for fuel stations near a point with one blocking OkHttp call run on the
 * IO dispatcher, then parses the JSON body with Moshi into OverpassResponse. The endpoint is a
 * getter read on every call, so a system property set before a call redirects that call. Every
 * failure path returns an empty list, so a caller sees no difference between no stations and an
 * error.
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
import java.util.concurrent.TimeUnit

class OverpassClient {

    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val responseAdapter: JsonAdapter<OverpassResponse> = moshi.adapter(OverpassResponse::class.java)

    /**
     * Fuel station nodes and ways (ways with their center) within radiusMeters of the point. Any
     * failure is logged and gives an empty list.
     */
    suspend fun fetchFuelStations(
        lat: Double,
        lon: Double,
        radiusMeters: Int
    ): List<OverpassElement> = withContext(Dispatchers.IO) {
        // For radius 5000 at -23.55, -46.63 this reads "around:5000,-23.55,-46.63"; the doubles
        // print through toString.
        val around = "around:$radiusMeters,$lat,$lon"
        // The server-side timeout of 25 seconds sits under the 30-second read timeout above; out
        // center adds a center point to each way.
        val query = "[out:json][timeout:25];" +
            "(node[\"amenity\"=\"fuel\"]($around);way[\"amenity\"=\"fuel\"]($around););" +
            "out center;"

        try {
            val request = Request.Builder()
                .url(endpoint)
                .post(FormBody.Builder().add("data", query).build())
                .header("User-Agent", "TanqueCheioApp/1.0 (Android; fuel-finder)")
                .build()

            // use closes the response even on the early returns inside the block.
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w("OverpassClient", "Failed HTTP response: ${response.code}")
                    return@withContext emptyList()
                }
                val bodyStr = response.body?.string() ?: return@withContext emptyList()
                // A null parse result gives an empty list; malformed JSON throws instead and is
                // caught below.
                val elements = responseAdapter.fromJson(bodyStr)?.elements ?: emptyList()
                Log.d("OverpassClient", "Loaded ${elements.size} fuel stations from OpenStreetMap")
                elements
            }
        } catch (e: Exception) {
            Log.e("OverpassClient", "Error fetching from Overpass API: ${e.message}", e)
            emptyList()
        }
    }

    companion object {
        /** The JVM system property overpass.url, when set, points it elsewhere (the stand-in in stubs/). */
        val endpoint: String
            get() = System.getProperty("overpass.url") ?: "https://overpass-api.de/api/interpreter"
    }
}

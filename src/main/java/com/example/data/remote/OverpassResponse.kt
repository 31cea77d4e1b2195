package com.example.data.remote

import com.squareup.moshi.JsonClass

/**
 * An Overpass API answer; only its elements are read. Nodes carry lat/lon, ways asked with
 * "out center" carry center.
 */
@JsonClass(generateAdapter = true)
data class OverpassResponse(
    val elements: List<OverpassElement> = emptyList()
)

data class OverpassElement(
    val type: String,
    val id: Long,
    val lat: Double? = null,
    val lon: Double? = null,
    val center: OverpassCenter? = null,
    val tags: Map<String, String>? = null
)

data class OverpassCenter(
    val lat: Double,
    val lon: Double
)

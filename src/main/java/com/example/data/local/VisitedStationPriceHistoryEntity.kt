/*
 * Holds one recorded station visit: the three fuel prices seen, the visit time and optional
 * fill-up details.
 */
package com.example.data.local

/**
 * The id defaults to 0, notes to empty, and the three fill-up fields to null.
 */
data class VisitedStationPriceHistoryEntity(
    val id: Long = 0,
    val stationId: String,
    val stationName: String,
    val brandName: String,
    val address: String,
    val gasolinePrice: Double,
    val ethanolPrice: Double,
    val dieselPrice: Double,
    val visitedTimestamp: Long,
    val notes: String = "",
    val fuelFilled: String? = null,
    val litersFilled: Double? = null,
    val totalPaid: Double? = null
)

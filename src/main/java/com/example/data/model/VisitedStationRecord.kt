/*
 * Records one station visit with its station details, three fuel prices and a visit timestamp.
 */
package com.example.data.model

/**
 * The fill-up fields default to null, so a visit can be stored without them.
 */
data class VisitedStationRecord(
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

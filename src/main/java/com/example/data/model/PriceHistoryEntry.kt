/*
 * Records one price reading for a fuel type at a station, with its timestamp.
 */
package com.example.data.model

data class PriceHistoryEntry(
    val id: Long = 0,
    val stationId: String,
    val fuelType: FuelType,
    val price: Double,
    val timestamp: Long
)

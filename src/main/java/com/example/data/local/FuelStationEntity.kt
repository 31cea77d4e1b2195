/*
 * Room row for one fuel station, keyed by its string id, holding coordinates, three fuel prices, a
 * last-updated timestamp and review aggregates.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Without reviews, rows start at zero reviews but nonzero preset averages.
 */
@Entity(tableName = "fuel_stations")
data class FuelStationEntity(
    @PrimaryKey val id: String,
    val name: String,
    val brandName: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val gasolinePrice: Double,
    val ethanolPrice: Double,
    val dieselPrice: Double,
    val lastUpdated: Long, // Timestamp
    val totalReviews: Int = 0,
    val avgQuality: Float = 4.5f,
    val avgPriceRating: Float = 4.0f,
    val cnpj: String? = null,
    val autorizacaoAnp: String? = null, // ANP Authorization Number
    val distribuidoraAnp: String? = null // Empresa distribuidora
)

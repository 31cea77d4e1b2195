/*
 * Room row recording one price of one fuel type for a station at a timestamp.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "price_history")
data class PriceHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val stationId: String,
    val fuelType: String,
    val price: Double,
    val timestamp: Long
)

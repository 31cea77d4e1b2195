/*
 * Room row holding one review of a station: author, comment, timestamp and separate quality and
 * price ratings.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "station_reviews")
data class StationReviewEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val stationId: String,
    val authorName: String,
    val qualityRating: Int,
    val priceRating: Int,
    val comment: String,
    val timestamp: Long
)

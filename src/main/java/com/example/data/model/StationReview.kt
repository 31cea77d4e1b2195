/*
 * Holds one station review, with separate quality and price ratings.
 */
package com.example.data.model

data class StationReview(
    val id: Long = 0,
    val stationId: String,
    val authorName: String,
    val qualityRating: Int,
    val priceRating: Int,
    val comment: String,
    val timestamp: Long
)

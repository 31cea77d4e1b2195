/*
 * Maps each list of review entities emitted upstream into StationReview domain objects, copying
 * every field one to one. It then emits the mapped list to the wrapped collector.
 */
package com.example.data.repository

import com.example.data.local.StationReviewEntity
import com.example.data.model.StationReview
import kotlinx.coroutines.flow.FlowCollector

class ReviewCollector(
    private val collector: FlowCollector<List<StationReview>>
) : FlowCollector<List<StationReviewEntity>> {
    override suspend fun emit(value: List<StationReviewEntity>) {
        val mapped = value.map { entity ->
            StationReview(
                id = entity.id,
                stationId = entity.stationId,
                authorName = entity.authorName,
                qualityRating = entity.qualityRating,
                priceRating = entity.priceRating,
                comment = entity.comment,
                timestamp = entity.timestamp
            )
        }
        // Emission suspends until the downstream collector has handled the list.
        collector.emit(mapped)
    }
}

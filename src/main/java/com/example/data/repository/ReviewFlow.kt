/*
 * A cold flow of review lists. Each collect starts a fresh collection of the upstream entity flow,
 * routed through a new ReviewCollector for mapping.
 */
package com.example.data.repository

import com.example.data.local.StationReviewEntity
import com.example.data.model.StationReview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReviewFlow(
    private val upstream: Flow<List<StationReviewEntity>>
) : Flow<List<StationReview>> {
    override suspend fun collect(collector: FlowCollector<List<StationReview>>) {
        upstream.collect(ReviewCollector(collector))
    }
}

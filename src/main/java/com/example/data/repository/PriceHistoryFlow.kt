/*
 * A cold flow of domain price-history lists. Each collect call collects the upstream entity flow
 * through a new PriceHistoryCollector, which maps and forwards every list.
 */
package com.example.data.repository

import com.example.data.local.PriceHistoryEntity
import com.example.data.model.PriceHistoryEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PriceHistoryFlow(
    private val upstream: Flow<List<PriceHistoryEntity>>
) : Flow<List<PriceHistoryEntry>> {
    override suspend fun collect(collector: FlowCollector<List<PriceHistoryEntry>>) {
        upstream.collect(PriceHistoryCollector(collector))
    }
}

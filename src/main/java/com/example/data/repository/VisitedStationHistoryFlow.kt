/*
 * Exposes visited-station history as domain records. Collecting this flow collects the upstream
 * entity flow through a VisitedStationCollector, so mapping runs once per upstream emission for
 * each collector.
 */
package com.example.data.repository

import com.example.data.local.VisitedStationPriceHistoryEntity
import com.example.data.model.VisitedStationRecord
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VisitedStationHistoryFlow(
    private val upstream: Flow<List<VisitedStationPriceHistoryEntity>>
) : Flow<List<VisitedStationRecord>> {
    override suspend fun collect(collector: FlowCollector<List<VisitedStationRecord>>) {
        upstream.collect(VisitedStationCollector(collector))
    }
}

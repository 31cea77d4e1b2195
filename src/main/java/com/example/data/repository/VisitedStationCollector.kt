/*
 * Converts each emitted list of visited-station entities into VisitedStationRecord objects
 * carrying the same thirteen fields, copied unchanged. It passes the whole mapped list downstream
 * in a single emit.
 */
package com.example.data.repository

import com.example.data.local.VisitedStationPriceHistoryEntity
import com.example.data.model.VisitedStationRecord
import kotlinx.coroutines.flow.FlowCollector

class VisitedStationCollector(
    private val collector: FlowCollector<List<VisitedStationRecord>>
) : FlowCollector<List<VisitedStationPriceHistoryEntity>> {
    override suspend fun emit(value: List<VisitedStationPriceHistoryEntity>) {
        // An empty entity list maps to an empty list, which is still emitted, so downstream sees
        // every upstream emission.
        val mapped = value.map { entity ->
            VisitedStationRecord(
                id = entity.id,
                stationId = entity.stationId,
                stationName = entity.stationName,
                brandName = entity.brandName,
                address = entity.address,
                gasolinePrice = entity.gasolinePrice,
                ethanolPrice = entity.ethanolPrice,
                dieselPrice = entity.dieselPrice,
                visitedTimestamp = entity.visitedTimestamp,
                notes = entity.notes,
                fuelFilled = entity.fuelFilled,
                litersFilled = entity.litersFilled,
                totalPaid = entity.totalPaid
            )
        }
        collector.emit(mapped)
    }
}

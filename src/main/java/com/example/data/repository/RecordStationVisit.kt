/*
 * Records one visit by snapshotting the given station's prices and the user's fill-up details into
 * a history row, then inserting it through the repository's DAO. Invoke it from a coroutine, since
 * both the call and the insert suspend.
 */
package com.example.data.repository

import com.example.data.local.VisitedStationPriceHistoryEntity
import com.example.data.model.FuelStation

class RecordStationVisit(
    private val station: FuelStation,
    private val notes: String?,
    private val fuelFilled: String?,
    private val litersFilled: Double?,
    private val totalPaid: Double?,
    private val repository: FuelStationRepository
) {
    suspend operator fun invoke() {
        // Null notes are stored as empty text, while the other fill-up fields stay nullable.
        val entry = VisitedStationPriceHistoryEntity(
            stationId = station.id,
            stationName = station.name,
            brandName = station.brand.displayName,
            address = station.address,
            gasolinePrice = station.gasolinePrice,
            ethanolPrice = station.ethanolPrice,
            dieselPrice = station.dieselPrice,
            visitedTimestamp = System.currentTimeMillis(),
            notes = notes.orEmpty(),
            fuelFilled = fuelFilled,
            litersFilled = litersFilled,
            totalPaid = totalPaid
        )
        repository.dao.insertVisitedStationHistory(entry)
    }
}

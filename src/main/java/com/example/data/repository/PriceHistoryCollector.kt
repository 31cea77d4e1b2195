/*
 * Adapts a collector of domain price-history entries so it can receive lists of database entities.
 * Each emitted entity list is mapped element by element and forwarded downstream as one list.
 */
package com.example.data.repository

import com.example.data.local.PriceHistoryEntity
import com.example.data.model.FuelType
import com.example.data.model.PriceHistoryEntry
import kotlinx.coroutines.flow.FlowCollector

class PriceHistoryCollector(
    private val collector: FlowCollector<List<PriceHistoryEntry>>
) : FlowCollector<List<PriceHistoryEntity>> {
    override suspend fun emit(value: List<PriceHistoryEntity>) {
        val mapped = value.map { entity ->
            // Unknown fuel type names fall back to gasoline
            val fuelType = try {
                // valueOf matches the stored string exactly, case included, so a lowercase
                // "gasolina" would also take the fallback.
                FuelType.valueOf(entity.fuelType)
            } catch (e: Exception) {
                FuelType.GASOLINA
            }
            PriceHistoryEntry(
                id = entity.id,
                stationId = entity.stationId,
                fuelType = fuelType,
                price = entity.price,
                timestamp = entity.timestamp
            )
        }
        collector.emit(mapped)
    }
}

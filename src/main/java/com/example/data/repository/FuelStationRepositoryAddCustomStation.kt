/*
 * Creates a user-added fuel station on the IO dispatcher. It builds a station row with a generated
 * id and inserts it through the repository's dao. It then records one starting price-history row
 * per fuel and returns the new id.
 */
package com.example.data.repository

import com.example.data.local.FuelStationEntity
import com.example.data.local.PriceHistoryEntity
import com.example.data.model.FuelBrand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

suspend fun FuelStationRepository.addCustomStation(
    name: String,
    brand: FuelBrand,
    address: String,
    latitude: Double,
    longitude: Double,
    gasolinePrice: Double,
    ethanolPrice: Double,
    dieselPrice: Double
): String = withContext(Dispatchers.IO) {
    // The id is "user_" plus the first 8 characters of a random UUID, so it is always 13
    // characters long.
    val stationId = "user_${UUID.randomUUID().toString().take(8)}"
    // This one timestamp is reused for lastUpdated and for all three history rows, so the first
    // quotes share the station's creation instant.
    val now = System.currentTimeMillis()

    // A new station starts with zero reviews, but both rating averages begin at 5.0.
    val stationEntity = FuelStationEntity(
        id = stationId,
        name = name,
        brandName = brand.displayName,
        address = address,
        latitude = latitude,
        longitude = longitude,
        gasolinePrice = gasolinePrice,
        ethanolPrice = ethanolPrice,
        dieselPrice = dieselPrice,
        lastUpdated = now,
        totalReviews = 0,
        avgQuality = 5.0f,
        avgPriceRating = 5.0f
    )

    // 1. Inserir a posto local/do usuário
    dao.insertStation(stationEntity)

    // 2. Registrar na tabela de histórico de preços a cotação inicial veículada pelo usuário
    dao.insertSinglePriceHistory(
        PriceHistoryEntity(
            0L,
            stationId,
            "GASOLINA",
            gasolinePrice,
            now
        )
    )
    dao.insertSinglePriceHistory(
        PriceHistoryEntity(
            0L,
            stationId,
            "ETANOL",
            ethanolPrice,
            now
        )
    )
    dao.insertSinglePriceHistory(PriceHistoryEntity(0L, stationId, "DIESEL", dieselPrice, now))

    // The caller gets back the generated id, since it is not passed in and cannot be known
    // beforehand.
    stationId
}

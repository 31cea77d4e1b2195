/*
 * Room DAO over the four tables: stations, price history, reviews and recorded visits. Flow
 * queries emit again when their table changes, while suspend functions do one-shot reads and
 * writes. Every insert uses REPLACE, so a row with an existing primary key is deleted and
 * rewritten rather than rejected.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface FuelStationDao {
    // --- Stations ---
    @Query("SELECT * FROM fuel_stations")
    fun getAllStationsFlow(): Flow<List<FuelStationEntity>>

    /**
     * Reads the same rows as the flow above but only once, for callers that need a snapshot
     * instead of updates.
     */
    @Query("SELECT * FROM fuel_stations")
    suspend fun getAllStationsOnce(): List<FuelStationEntity>

    /**
     * Returns null when no station has that id.
     */
    @Query("SELECT * FROM fuel_stations WHERE id = :id")
    suspend fun getStationById(id: String): FuelStationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStation(station: FuelStationEntity)

    /**
     * Each existing station is replaced whole, including its review counts and averages, with
     * whatever the new entity holds.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateStations(stations: List<FuelStationEntity>)

    @Query("SELECT COUNT(*) FROM fuel_stations")
    suspend fun getStationCount(): Int

    /**
     * Matches by primary key, and if no row has that id nothing is written, unlike insertStation.
     */
    @Update
    suspend fun updateStation(station: FuelStationEntity)

    // --- Price History ---
    @Query("SELECT * FROM price_history WHERE stationId = :stationId ORDER BY timestamp ASC")
    suspend fun getPriceHistoryForStation(stationId: String): List<PriceHistoryEntity>

    /**
     * Emits again after each write to price_history, oldest entry first.
     */
    @Query("SELECT * FROM price_history WHERE stationId = :stationId ORDER BY timestamp ASC")
    fun getPriceHistoryForStationFlow(stationId: String): Flow<List<PriceHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPriceHistory(entries: List<PriceHistoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSinglePriceHistory(entry: PriceHistoryEntity)

    // --- Reviews ---
    @Query("SELECT * FROM station_reviews WHERE stationId = :stationId ORDER BY timestamp DESC")
    fun getReviewsForStationFlow(stationId: String): Flow<List<StationReviewEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReview(review: StationReviewEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReviews(reviews: List<StationReviewEntity>)

    // --- Visited Stations ---
    @Query("SELECT * FROM visited_station_price_history ORDER BY visitedTimestamp DESC")
    fun getAllVisitedStationHistoryFlow(): Flow<List<VisitedStationPriceHistoryEntity>>

    @Query("SELECT * FROM visited_station_price_history WHERE stationId = :stationId ORDER BY visitedTimestamp DESC")
    fun getVisitedHistoryForStationFlow(stationId: String): Flow<List<VisitedStationPriceHistoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVisitedStationHistory(entry: VisitedStationPriceHistoryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVisitedStationHistories(entries: List<VisitedStationPriceHistoryEntity>)

    /**
     * Deleting an id that does not exist removes nothing and raises no error.
     */
    @Query("DELETE FROM visited_station_price_history WHERE id = :id")
    suspend fun deleteVisitedStationHistory(id: Long)
}

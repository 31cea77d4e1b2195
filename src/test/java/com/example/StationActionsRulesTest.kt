/*
 * Tests FuelStationRepository's rules for reviews, visits and custom stations on a fresh database,
 * without the UI. @Before clears the database and builds a new repository. The first two tests
 * seed the initial stations before acting.
 */
package com.example

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.FuelBrand
import com.example.data.model.FuelType
import com.example.data.repository.FuelStationRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StationActionsRulesTest {
    private lateinit var repository: FuelStationRepository

    @Before
    fun emptyDatabase() {
        // System properties last across tests in the same JVM, so this replaces any price server
        // URL set by another class with a local address.
        System.setProperty("tanquecheio.baseUrl", "http://127.0.0.1:9")
        resetDatabase()
        repository = FuelStationRepository(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun reviewsKeepARunningAverageRoundedToOneDecimal() = runBlocking {
        repository.ensureInitialDataSeeded()
        // seed_4: quality 4.2 and price 4.7 over 9 reviews.
        repository.addReview("seed_4", "  ", 1, 5, "Fila grande")
        val station = repository.dao.getStationById("seed_4")!!
        // Quality is (4.2×9+1)/10 = 3.88, rounded to 3.9. Price is (4.7×9+5)/10 = 4.73, rounded to
        // 4.7. The blank author is stored as the anonymous name.
        assertEquals(10, station.totalReviews)
        assertEquals(3.9f, station.avgQuality)
        assertEquals(4.7f, station.avgPriceRating)
        assertEquals("Motorista Anônimo", repository.getReviewsFlow("seed_4").first().first().authorName)
        // A review of an unknown station is kept, with no station to update.
        repository.addReview("nenhum", "Ana", 3, 3, "")
        assertEquals(1, repository.getReviewsFlow("nenhum").first().size)
    }

    @Test
    fun aVisitKeepsThePricesOfItsMoment() = runBlocking {
        repository.ensureInitialDataSeeded()
        // seed_2 is read with its distance, the form that recordStationVisit takes.
        val station = repository.getStationsWithDistances(-23.5615, -46.6560, 5000.0).single { it.id == "seed_2" }
        repository.recordStationVisit(station, "GASOLINA", 40.0, 231.6, "Cheio")
        repository.updateFuelPrices("seed_2", 6.49, 4.59, 6.99)
        val visit = repository.getVisitedStationsHistoryFlow().first().first()
        // The visit holds seed_2's prices from before the update, not 6.49, 4.59 and 6.99.
        assertEquals(listOf(5.79, 3.85, 5.95), listOf(visit.gasolinePrice, visit.ethanolPrice, visit.dieselPrice))
        assertEquals(listOf("GASOLINA", 40.0, 231.6, "Cheio"), listOf(visit.fuelFilled, visit.litersFilled, visit.totalPaid, visit.notes))
        // Deleting by id removes the visit from the history flow.
        repository.deleteStationVisit(visit.id)
        assertTrue(repository.getVisitedStationsHistoryFlow().first().none { it.id == visit.id })
    }

    @Test
    fun aCustomStationStartsWithNoReviewsAndAHistoryOfItsThreePrices() = runBlocking {
        val id = repository.addCustomStation("Posto Teste", FuelBrand.ALE, "Rua B", -23.0, -46.0, 5.89, 3.95, 5.99)
        assertTrue(id.startsWith("custom_"))
        val station = repository.dao.getStationById(id)!!
        // A custom station starts with zero reviews and both averages at 5.0.
        assertEquals(listOf("Ale", 0, 5.0f, 5.0f), listOf(station.brandName, station.totalReviews, station.avgQuality, station.avgPriceRating))
        val history = repository.getPriceHistoryFlow(id).first()
        assertEquals(
            setOf(FuelType.GASOLINA to 5.89, FuelType.ETANOL to 3.95, FuelType.DIESEL to 5.99),
            history.map { it.fuelType to it.price }.toSet()
        )
        repository.addReview(id, "Ana", 3, 2, "")
        // With zero reviews, the starting 5.0 carries no weight: (5.0×0+3)/1 = 3.0.
        assertEquals(3.0f, repository.dao.getStationById(id)!!.avgQuality)
    }
}

/*
 * Unit-tests the dashboard's pricing and listing rules without the UI. These cover
 * ethanol-to-gasoline parity and savings on FuelStation, brand detection in FuelBrand.fromName and
 * distance formatting. They also cover the repository's radius filter over its seeded stations and
 * the ViewModel's choice and ordering of stations. The station helper fixes every field except the
 * prices and the distance. The repository and ViewModel tests use the real application context
 * under the StandIns rule.
 */
package com.example

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.model.FuelBrand
import com.example.data.model.FuelStation
import com.example.data.repository.FuelStationRepository
import com.example.ui.viewmodel.FuelStationViewModel
import com.example.ui.viewmodel.SortCriteria
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DashboardRulesTest {
    @get:Rule
    val standIns = StandIns()

    private val application = ApplicationProvider.getApplicationContext<Application>()

    private fun station(gasoline: Double, ethanol: Double, distance: Double = 0.0) =
        FuelStation("s", "Posto", FuelBrand.BRANCA, "Rua", 0.0, 0.0, gasoline, ethanol, 6.0, distanceMeters = distance)

    @Test
    fun parityIsInclusiveNeedsBothPricesAndEstimatesTheSavings() {
        // 3.50 / 5.00 is exactly 0.70, so ethanol is recommended when the ratio equals the
        // threshold.
        val atThreshold = station(5.00, 3.50).calculateParity(0.70)!!
        assertTrue(atThreshold.recommendsEthanol)
        assertEquals("70.0%", atThreshold.getParityPercentFormatted())
        // A zero price on either side gives no parity at all.
        assertNull(station(5.00, 0.0).calculateParity())
        assertNull(station(0.0, 3.5).calculateParity())
        // The asserted figure matches costing ethanol at 3.20 / 0.70 = 4.571 per
        // gasoline-equivalent litre, which saves 0.429 on each of 50 litres, or 21.43.
        assertEquals(21.43, station(5.00, 3.20).calculateParity(0.70, 50.0)!!.estimatedSavingsFullTank, 0.01)
        val gasoline = station(5.00, 4.00).calculateParity(0.70, 40.0)!!
        assertFalse(gasoline.recommendsEthanol)
        // Here ethanol's 4.00 / 0.70 = 5.714 is dearer, so gasoline saves 0.714 × 40 = 28.57, and
        // 0.714 is 14.29% of 5.00.
        assertEquals(28.57, gasoline.estimatedSavingsFullTank, 0.01)
        assertEquals(14.29, gasoline.differencePercentage, 0.01)
    }

    @Test
    fun brandsAreFoundInTheNameOrTheBrandTagInOrder() {
        // Both brand words appear in this name; the first brand in FuelBrand's checking order
        // wins.
        assertEquals(FuelBrand.SHELL, FuelBrand.fromName("Posto Shell Ipiranga"))
        assertEquals(FuelBrand.IPIRANGA, FuelBrand.fromName("Auto Posto Central", "Ipiranga"))
        assertEquals(FuelBrand.PETROBRAS, FuelBrand.fromName("Posto BR Centro"))
        assertEquals(FuelBrand.PETROBRAS, FuelBrand.fromName("Posto Norte", "Vibra"))
        assertEquals(FuelBrand.RAIZEN, FuelBrand.fromName("Posto Sul", "Raízen"))
        // No brand word matches, so the station falls back to BRANCA.
        assertEquals(FuelBrand.BRANCA, FuelBrand.fromName("Auto Posto Santana"))
    }

    @Test
    fun distancesShowInMetresBelowOneKilometre() {
        // 999.9 shows as "999 m", so metres are truncated rather than rounded up to 1000.
        assertEquals("999 m", station(5.0, 3.5, 999.9).getDistanceFormatted())
        assertEquals("1.5 km", station(5.0, 3.5, 1534.0).getDistanceFormatted())
    }

    @Test
    fun onlyStationsInsideTheRadiusAreListed() = runBlocking {
        val repository = FuelStationRepository(application)
        repository.ensureInitialDataSeeded(-23.5615, -46.6560)
        // 800 m around the seed point admits only seed_1 and seed_2, while 5000 m admits all five
        // seeded stations.
        val near = repository.getStationsWithDistances(-23.5615, -46.6560, 800.0).map { it.id }.toSet()
        assertEquals(setOf("seed_1", "seed_2"), near)
        assertEquals(5, repository.getStationsWithDistances(-23.5615, -46.6560, 5000.0).size)
    }

    @Test
    fun theBestStationComparesEthanolAtItsGasolineEquivalent() {
        val repository = FuelStationRepository(application)
        runBlocking {
            // At 70%, this station's ethanol is worth 3.60 / 0.70 = 5.14, so its best fuel is
            // gasoline at 5.00. The next station's ethanol is worth 3.43 / 0.70 = 4.90 and beats
            // both, which makes that station the best overall even though its gasoline costs more.
            repository.addCustomStation("Gasolina Barata", FuelBrand.BRANCA, "", -23.5615, -46.6560, 5.00, 3.60, 6.0)
            repository.addCustomStation("Etanol Barato", FuelBrand.BRANCA, "", -23.5615, -46.6560, 5.40, 3.43, 6.0)
        }
        val viewModel = FuelStationViewModel(application)
        val deadline = System.currentTimeMillis() + 10_000
        // idle() runs what is queued on Robolectric's main looper, and the sleep gives background
        // loading time; the loop ends once both stations are in the state or after 10 seconds.
        while (viewModel.uiState.value.stations.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Etanol Barato", viewModel.uiState.value.bestOverallStation?.name)
        viewModel.setSortCriteria(SortCriteria.GASOLINE_PRICE)
        // Sorting by gasoline puts the 5.00 station before the 5.40 one.
        assertEquals(listOf("Gasolina Barata", "Etanol Barato"), viewModel.uiState.value.stations.map { it.name }.take(2))
    }
}

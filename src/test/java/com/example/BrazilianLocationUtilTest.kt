/*
 * Checks BrazilianLocationUtil's city-name normalisation, its UF lookup and its geocoding fallback
 * from locality to subAdminArea to the default city. The GeocoderBackend shadow replaces Geocoder,
 * so every lookup answers whatever address list the resolve helper stores.
 */
package com.example

import android.app.Application
import android.location.Address
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.util.BrazilianLocationUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(shadows = [GeocoderBackend::class])
class BrazilianLocationUtilTest {
    /**
     * listOfNotNull turns a null address into an empty list, so getFromLocation finds nothing;
     * runBlocking waits for the suspend call that runs on Dispatchers.IO.
     */
    private fun resolve(address: Address?) = runBlocking {
        GeocoderBackend.addresses = listOfNotNull(address)
        BrazilianLocationUtil.resolveBrazilianCityFromCoordinates(ApplicationProvider.getApplicationContext<Application>(), -22.9, -47.06)
    }

    @Test
    fun cityNamesLoseAccentsAndCaseAndExtraSpaces() {
        assertEquals("SAO PAULO", BrazilianLocationUtil.normalizeAnpCityName("  São  Paulo "))
        assertEquals("NITEROI", BrazilianLocationUtil.normalizeAnpCityName("Niterói"))
    }

    @Test
    fun stateNamesAndCodesGiveTheirUf() {
        assertEquals("RJ", BrazilianLocationUtil.resolveUf("Rio de Janeiro"))
        // Normalising gives "ESTADO DE SAO PAULO", the prefix is stripped, and "SAO PAULO" maps to
        // SP.
        assertEquals("SP", BrazilianLocationUtil.resolveUf("Estado de São Paulo"))
        assertEquals("DF", BrazilianLocationUtil.resolveUf("Distrito Federal"))
        // The map lookup is exact, so this name does not collapse into the MT of MATO GROSSO.
        assertEquals("MS", BrazilianLocationUtil.resolveUf("Mato Grosso do Sul"))
        // " rj" is trimmed and upper-cased to "RJ", which is not a key in the map and so comes
        // back unchanged.
        assertEquals("RJ", BrazilianLocationUtil.resolveUf(" rj"))
    }

    @Test
    fun geocodedCityFallsBackFromLocalityToSubAdminArea() {
        val campinas = Address(Locale("pt", "BR")).apply { subAdminArea = "Campinas"; adminArea = "São Paulo" }
        assertEquals(BrazilianLocationUtil.BrazilianCity("CAMPINAS", "SP"), resolve(campinas))
        // Once locality is set, it wins over subAdminArea.
        campinas.locality = "Sousas"
        assertEquals("SOUSAS", resolve(campinas).normalizedCity)
    }

    @Test
    fun withoutAnAddressTheDefaultCityIsUsed() {
        // Both expected values come from a fresh FuelStationUiState's detectedCity and detectedUf.
        assertEquals(BrazilianLocationUtil.BrazilianCity("SAO PAULO", "SP"), resolve(null))
    }
}

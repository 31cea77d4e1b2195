/*
 * Tests TanqueCheioDatabaseClient and FuelStationRepository.refreshFromDatabase against a
 * RecordingServer. JUnit builds a new instance for each test, so each test gets its own server and
 * client. @Before points the tanquecheio.baseUrl property at that server and clears the database;
 * @After stops the server. Tests shape the answer by changing status and body, then read what the
 * server recorded or what the database holds.
 */
package com.example

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.remote.TanqueCheioDatabaseClient
import com.example.data.repository.FuelStationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PriceClientRulesTest {
    private val server = RecordingServer()
    private val client = TanqueCheioDatabaseClient()

    @Before
    fun pointAtTheServer() {
        System.setProperty("tanquecheio.baseUrl", server.url)
        resetDatabase()
    }

    @After
    fun stop() = server.close()

    @Test
    fun theQueryUsesTheTrimmedUpperCaseCityAndSendsLatLonOnlyAsAPair() = runBlocking {
        // The city and state are padded and lower case. In the recorded path they are trimmed,
        // upper-cased and form-encoded, so "  são paulo " becomes S%C3%83O+PAULO and " sp" becomes
        // SP.
        client.fetchStationsFromDatabase("  são paulo ", " sp", -23.5, -46.6, 12.0)
        // Here latitude comes without longitude, so neither is sent, and the omitted radius is
        // sent as 10.0.
        client.fetchStationsFromDatabase("Santos", "SP", -23.9, null)
        assertEquals(
            "/index.php?action=buscar_postos&municipio=S%C3%83O+PAULO&uf=SP&raio=12.0&lat=-23.5&lon=-46.6",
            server.requests[0].first
        )
        assertEquals("/index.php?action=buscar_postos&municipio=SANTOS&uf=SP&raio=10.0", server.requests[1].first)
    }

    @Test
    fun anHttpErrorOrABadBodyGivesAnEmptyList() = runBlocking {
        // The status and body are changed between calls, so one server covers both failures.
        server.status = 500
        assertTrue(client.fetchStationsFromDatabase("SAO PAULO", "SP").isEmpty())
        server.status = 200
        server.body = "<html>erro</html>"
        assertTrue(client.fetchStationsFromDatabase("SAO PAULO", "SP").isEmpty())
    }

    @Test
    fun onlyNumericServerIdsArePushed() = runBlocking {
        // custom_ and seed_ ids return false before any request is made.
        assertFalse(client.updatePriceInDatabase("custom_4f1c", 5.0, 3.5))
        assertFalse(client.updatePriceInDatabase("seed_1", 5.0, 3.5))
        assertTrue(server.requests.isEmpty())
        assertTrue(client.updatePriceInDatabase("tc_101", 5.489, 3.5))
        // Only the number after tc_ is sent as the id. Prices go with two decimals: 5.489 rounds
        // to 5.49 and 3.5 becomes 3.50.
        assertEquals("id=101&gasolina=5.49&etanol=3.50", server.requests.single().second)
        // Each answer is closed, so the next update goes over the same connection.
        assertTrue(client.updatePriceInDatabase("tc_101", 5.5, 3.6))
        // One distinct client port across both requests means both used the same connection.
        assertEquals(1, server.clientPorts.distinct().size)
    }

    @Test
    fun refreshInsertsNewStationsUpdatesKnownOnesAndSkipsMissingCoordinates() = runBlocking {
        val repository = FuelStationRepository(ApplicationProvider.getApplicationContext())
        // Entry 8 sits at 0.0, 0.0, entry 9 has no coordinates, and the last entry has no id.
        server.body = """{"sucesso": true, "postos": [
            {"id": 7, "nome": "Posto Sete", "cnpj": "1", "latitude": -23.56, "longitude": -46.65, "preco_gasolina": 5.9, "preco_etanol": 3.9},
            {"id": 8, "nome": "Posto Zero", "latitude": 0.0, "longitude": 0.0},
            {"id": 9, "nome": "Posto Sem Coordenadas"},
            {"nome": "Posto Sem Id", "latitude": -23.57, "longitude": -46.66}]}"""
        // The call reports 4 for this four-entry answer.
        assertEquals(4, repository.refreshFromDatabase("SAO PAULO", "SP", -23.56, -46.65))
        repository.addReview("tc_7", "Ana", 1, 1, "")
        // The second answer leaves out name and cnpj and sends an ethanol price of 0.0.
        server.body = """{"postos": [{"id": 7, "latitude": -23.56, "longitude": -46.65, "preco_gasolina": 6.1, "preco_etanol": 0.0},
            {"nome": "Posto Sem Id", "latitude": -23.57, "longitude": -46.66}]}"""
        repository.refreshFromDatabase("SAO PAULO", "SP", -23.56, -46.65)

        val dao = repository.dao
        // Two rows remain. One is tc_7, now under the generic name because the second answer gave
        // none. The other is the entry without an id, stored once although both answers hold it.
        // Entries 8 and 9 are not stored.
        assertEquals(listOf("Posto Sem Id", "Posto de Combustível"), dao.getAllStationsOnce().map { it.name }.sorted())
        val station = dao.getStationById("tc_7")!!
        // Gasoline takes the new 6.1. The ethanol price of 0.0 leaves the stored 3.9, and the
        // missing cnpj leaves "1".
        assertEquals(6.1, station.gasolinePrice, 0.0)
        assertEquals(3.9, station.ethanolPrice, 0.0)
        assertEquals("1", station.cnpj)
        assertEquals("Posto de Combustível", station.name)
        assertEquals(13, station.totalReviews)
        // tc_7 has two history rows after both refreshes.
        assertEquals(2, dao.getPriceHistoryForStation("tc_7").size)
        assertNull(dao.getStationById("tc_8"))
    }

    @Test
    fun refreshesRunningAtOnceStoreANewStationsPricesOnce() = runBlocking {
        val repository = FuelStationRepository(ApplicationProvider.getApplicationContext())
        // A long answer, so that the second refresh reads its stations while the first one still writes.
        server.body = (1..100).joinToString(prefix = """{"postos": [""", postfix = "]}") {
            """{"id": $it, "latitude": -23.56, "longitude": -46.65}"""
        }
        // Two refreshes run at once on IO threads, yet tc_1 still ends with the two history rows a
        // single refresh gives.
        List(2) { async(Dispatchers.IO) { repository.refreshFromDatabase("SAO PAULO", "SP", -23.56, -46.65) } }.awaitAll()
        assertEquals(2, repository.dao.getPriceHistoryForStation("tc_1").size)
    }
}

/*
 * Checks the app's use of the Overpass API for fuel stations at two levels. OpenStreetMapTest
 * drives MainActivity under the StandIns rule, signs in, changes the radius and counts osm_
 * stations in the view model's state. OpenStreetMapRulesTest points the overpass.url system
 * property at a RecordingServer holding a fixed answer, clears the database, and calls
 * FuelStationRepository or OverpassClient directly. JUnit applies rules in their order values, so
 * the servers and properties are set before the activity starts.
 */
package com.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.remote.OverpassClient
import com.example.data.repository.FuelStationRepository
import com.example.ui.viewmodel.FuelStationViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.net.URLDecoder

@RunWith(AndroidJUnit4::class)
class OpenStreetMapTest {
    /**
     * Order 0 makes StandIns start the servers, set their URLs and clear the database before the
     * compose rule, order 1, launches MainActivity.
     */
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aLargerRadiusShowsTheOsmStationsWithinItAndASmallerOneHidesTheFartherOnes() {
        // This is a lambda, not a stored value, so each call reads the current state of the
        // activity-scoped FuelStationViewModel.
        val state = { ViewModelProvider(compose.activity)[FuelStationViewModel::class.java].uiState.value }
        compose.waitForText("Entrar com Google")
        compose.signIn()
        // Waits until loading has ended and at least one tc_ station from the price server is
        // listed, so the radius change starts from a loaded list.
        compose.waitUntil(10_000) { !state().isLoading && state().stations.any { it.id.startsWith("tc_") } }
        // The radius chips sit inside the lazy station_list, so the list is scrolled until the 10
        // km chip is composed before it is clicked.
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("10 km"))
        compose.onNodeWithText("10 km").performClick()
        // With the 10 km radius, six osm_ stations are expected from the Overpass answer in
        // stubs/data/overpass.json.
        compose.waitUntil(10_000) { state().stations.count { it.id.startsWith("osm_") } == 6 }
        // Each scroll fails if no item holds the text. The three texts are the generic name, the
        // four-decimal coordinate address used when a station has no street, and a stored street
        // address.
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Posto de Combustível"))
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Coordenadas: -23.5480, -46.6400"))
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Avenida Ibirapuera 3000"))

        // The list is scrolled back to the chips before the smaller radius is chosen.
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("2 km"))
        compose.onNodeWithText("2 km").performClick()
        // Shrinking to 2 km must drop the farther stations from state, leaving two osm_ ones.
        compose.waitUntil(10_000) { state().stations.count { it.id.startsWith("osm_") } == 2 }
        // The ids are compared as a set, so the order of the list does not matter.
        assertEquals(setOf("osm_node_1001", "osm_node_1002"), state().stations.filter { it.id.startsWith("osm_") }.map { it.id }.toSet())
    }
}

@RunWith(AndroidJUnit4::class)
class OpenStreetMapRulesTest {
    /**
     * Runs block against a new repository whose Overpass calls get this body and status. The use
     * call stops the server even when an assertion fails.
     */
    private fun withOverpassAnswer(body: String, status: Int = 200, block: suspend (FuelStationRepository) -> Unit) =
        RecordingServer(status, body).use { server ->
            System.setProperty("overpass.url", "${server.url}/api/interpreter")
            // Clears every table, so rows from an earlier test cannot show in the assertions.
            resetDatabase()
            runBlocking { block(FuelStationRepository(ApplicationProvider.getApplicationContext())) }
        }

    /**
     * Node 21 takes its name from operator and has a street. Way 22 has only a center and no tags.
     * Way 23 has neither lat/lon nor a center.
     */
    @Test
    fun elementsBecomeStationsWithNameAndAddressFallbacks() = withOverpassAnswer(
        """{"elements": [
            {"type": "node", "id": 21, "lat": -23.1, "lon": -46.1, "tags": {"operator": "Rede Ale", "addr:street": "Rua A"}},
            {"type": "way", "id": 22, "center": {"lat": -23.2, "lon": -46.2}, "tags": {}},
            {"type": "way", "id": 23, "tags": {"name": "Sem Centro"}}]}"""
    ) { repository ->
        repository.refreshFromOpenStreetMap(-23.1, -46.1, 5000)
        val stations = repository.dao.getAllStationsOnce().associateBy { it.id }
        // Only two ids are stored: way 23, with no position, is dropped.
        assertEquals(setOf("osm_node_21", "osm_way_22"), stations.keys)
        assertEquals("Rede Ale", stations.getValue("osm_node_21").name)
        // The brand is derived from the operator text.
        assertEquals("Ale", stations.getValue("osm_node_21").brandName)
        assertEquals("Rua A", stations.getValue("osm_node_21").address)
        // The answer carries no prices, yet the stored station starts with a gasoline price of
        // 5.80.
        assertEquals(5.80, stations.getValue("osm_node_21").gasolinePrice, 0.0)
        // With no name or operator tag, the generic name is used. The address falls back to the
        // center formatted to four decimals, so -23.2 becomes -23.2000.
        assertEquals("Posto de Combustível", stations.getValue("osm_way_22").name)
        assertEquals("Coordenadas: -23.2000, -46.2000", stations.getValue("osm_way_22").address)
        assertEquals(-23.2, stations.getValue("osm_way_22").latitude, 0.0)
    }

    @Test
    fun aStoredStationIsLeftUntouched() = withOverpassAnswer(
        """{"elements": [{"type": "node", "id": 21, "lat": -23.1, "lon": -46.1, "tags": {"name": "Novo Nome"}}]}"""
    ) { repository ->
        repository.refreshFromOpenStreetMap(-23.1, -46.1, 5000)
        // A price set by hand between two refreshes must survive the second refresh, so a known id
        // is not overwritten by a new answer.
        repository.updateFuelPrices("osm_node_21", 4.99, 3.33)
        repository.refreshFromOpenStreetMap(-23.1, -46.1, 5000)
        assertEquals(4.99, repository.dao.getStationById("osm_node_21")!!.gasolinePrice, 0.0)
    }

    /**
     * A 504 answer makes the client return an empty list rather than throw, and the request is
     * still recorded.
     */
    @Test
    fun theClientAsksForFuelAroundThePointAndGivesNothingOnAnError() = RecordingServer(504, "busy").use { server ->
        System.setProperty("overpass.url", "${server.url}/api/interpreter")
        assertTrue(runBlocking { OverpassClient().fetchFuelStations(-23.5, -46.6, 3000) }.isEmpty())
        // The query travels as a form body data=..., which is URL-decoded here so its Overpass QL
        // text can be checked.
        val query = URLDecoder.decode(server.requests.single().second.removePrefix("data="), "UTF-8")
        assertTrue(query.startsWith("[out:json]"))
        // The around filter takes the radius in metres, then latitude and longitude in the order
        // they were passed.
        assertTrue(query.contains("node[\"amenity\"=\"fuel\"](around:3000,-23.5,-46.6)"))
        assertTrue(query.endsWith("out center;"))
    }
}

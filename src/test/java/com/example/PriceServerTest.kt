/*
 * Runs MainActivity with the StandIns servers and checks the app against the price server's data
 * in stubs/data/postos.json. Tests sign in and wait for a tc_ station in the view model's state.
 * They then drive the screen, or call TanqueCheioDatabaseClient directly to change or read the
 * server's data. The last test also collects UI states to check what the detail view shows when it
 * moves from one station to another.
 */
package com.example

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.data.remote.TanqueCheioDatabaseClient
import com.example.ui.viewmodel.FuelStationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)

class PriceServerTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These getters read the activity's current view model and state on each use.
     */
    private val viewModel get() = ViewModelProvider(compose.activity)[FuelStationViewModel::class.java]
    private val state get() = viewModel.uiState.value

    /**
     * Blocks the test thread to read the server's gasoline price for a raw numeric id. The single
     * call fails unless exactly one station has that id.
     */
    private fun serverGasoline(id: Long) = runBlocking {
        TanqueCheioDatabaseClient().fetchStationsFromDatabase("SAO PAULO", "SP").single { it.rawId == id }.precoGasolina
    }

    private fun signInAndWaitFor(id: String) {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        // The wait ends as soon as the given id appears in state.
        compose.waitUntil(10_000) { state.stations.any { it.id == id } }
    }

    @Test
    fun theListShowsTheServersStationsWithinTheRadiusBesideTheSeededOnes() {
        signInAndWaitFor("tc_101")
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Posto Shell Paulista Center"))
        val ids = state.stations.map { it.id }.toSet()
        // Five seed_ stations plus tc_101 to tc_105 are expected: the server's stations within the
        // radius join the seeded ones, and no other ids appear.
        assertEquals(setOf("seed_1", "seed_2", "seed_3", "seed_4", "seed_5", "tc_101", "tc_102", "tc_103", "tc_104", "tc_105"), ids)
    }

    @Test
    fun aSecondSyncUpdatesTheStoredStationInsteadOfAddingOne() {
        signInAndWaitFor("tc_101")
        // Changes the price on the server only, so the sync button must bring it into the stored
        // row.
        runBlocking { TanqueCheioDatabaseClient().updatePriceInDatabase("tc_101", 5.55, 3.66) }
        compose.onNodeWithContentDescription("Sincronizar Postos").performClick()
        compose.waitUntil(10_000) { state.stations.single { it.id == "tc_101" }.gasolinePrice == 5.55 }
        // The stored row is updated in place, so the station's name appears only once.
        assertEquals(1, state.stations.count { it.name == "Posto Shell Paulista Center" })
    }

    private fun openDetails(id: String) {
        // Matches the Histórico button only inside the given station's card.
        val button = hasText("Histórico") and hasAnyAncestor(hasTestTag("station_card_$id"))
        compose.onNodeWithTag("station_list").performScrollToNode(button)
        compose.onNode(button).performClick()
    }

    @Test
    fun newPricesOfAServerStationReachTheServerAndItsOpenDetails() {
        signInAndWaitFor("tc_101")
        openDetails("seed_2")
        // seed_2's details hold ten history rows. Opening them first leaves that list in state
        // before tc_101 is opened.
        compose.waitUntil(10_000) { state.selectedStationHistory.size == 10 }
        compose.onNodeWithContentDescription("Fechar").performClick()
        // Records every row count that tc_101's details are given, as each state is set.
        val shownRows = mutableListOf<Int>()
        // Dispatchers.Unconfined starts the collector at once and resumes it on the thread that
        // sets each state, with no dispatch in between.
        val recorder = CoroutineScope(Dispatchers.Unconfined).launch {
            viewModel.uiState.collect { if (it.selectedStation?.id == "tc_101") shownRows += it.selectedStationHistory.size }
        }
        openDetails("tc_101")
        // Opens the price dialog from inside the detail list.
        compose.onNode(hasText("Preço") and hasAnyAncestor(hasTestTag("station_detail_list"))).performClick()
        compose.onNodeWithTag("gasoline_input").performTextReplacement("6.11")
        compose.onNodeWithTag("ethanol_input").performTextReplacement("4.22")
        compose.onNodeWithTag("save_price_button").performClick()
        // The save must reach the server, so its price for raw id 101 becomes 6.11.
        compose.waitUntil(10_000) { serverGasoline(101) == 6.11 }
        compose.waitUntil(10_000) { state.selectedStationHistory.size == 5 } // two prices from the sync, three saved
        recorder.cancel()
        // A count of ten would mean seed_2's earlier history was shown as tc_101's before tc_101's
        // own history loaded.
        assertFalse("seed_2's rows were shown as tc_101's: $shownRows", 10 in shownRows)
    }
}

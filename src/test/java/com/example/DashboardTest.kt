/*
 * UI tests of the signed-in dashboard: the listing order, the sort chips, the recommendation
 * banner, the price and vehicle-settings dialogs and the status snackbar. Each test signs in and
 * waits until the ViewModel holds five tc_ stations and a best station. It then acts through the
 * Compose tree and checks both the screen and the ViewModel's uiState. state reads a fresh value
 * on each access, so a check made right after a click sees the state that the click produced.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.ui.viewmodel.FuelStationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DashboardTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * ViewModelProvider on the activity returns the FuelStationViewModel stored for it, so the
     * test reads the same uiState the screen draws from.
     */
    private val state get() = ViewModelProvider(compose.activity)[FuelStationViewModel::class.java].uiState.value
    /**
     * Sort checks look only at seeded stations because tc_ stations are listed alongside them.
     */
    private val seeded get() = state.stations.filter { it.id.startsWith("seed_") }

    private fun signInAndWaitForTheList() {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        // Waiting on the ViewModel rather than on screen text keeps the tests from acting on a
        // half-loaded list.
        compose.waitUntil(10_000) { state.stations.count { it.id.startsWith("tc_") } == 5 && state.bestOverallStation != null }
    }

    /**
     * Cards outside the viewport are not composed, so the text is scrolled into view inside
     * station_list before it is matched.
     */
    private fun scrollTo(text: String) = compose.onNodeWithTag("station_list").performScrollToNode(hasText(text))

    @Test
    fun theStationsAreListedNearestFirstWithDistancesAndPrices() {
        signInAndWaitForTheList()
        // sortedBy is stable, so equality means the list is already in ascending order of
        // distance.
        assertEquals(state.stations.sortedBy { it.distanceMeters }, state.stations)
        val shell = state.stations.single { it.id == "seed_1" }
        scrollTo("Posto Shell Select Bela Vista")
        listOf(shell.getDistanceFormatted(), "Gasolina R$ 5.89", "Etanol R$ 3.99", "Diesel R$ 6.09", "★ 4.8 (18 avaliações)").forEach {
            // Each text is matched only inside seed_1's card, so the same price shown on another
            // card cannot satisfy the check.
            compose.onNode(hasText(it) and hasAnyAncestor(hasTestTag("station_card_seed_1"))).assertExists()
        }
    }

    @Test
    fun eachSortCriterionReordersTheList() {
        signInAndWaitForTheList()
        scrollTo("Menor Gasolina")
        compose.onNodeWithText("Menor Gasolina").performClick()
        // seed_5 comes first by both gasoline and ethanol price, while seed_3 is the best rated.
        assertEquals("seed_5", seeded.first().id)
        compose.onNodeWithText("Menor Etanol").performClick()
        assertEquals("seed_5", seeded.first().id)
        compose.onNodeWithText("Melhor Avaliado").performClick()
        assertEquals("seed_3", seeded.first().id)
        compose.onNodeWithText("Mais Próximo").performClick()
        assertEquals(state.stations.sortedBy { it.distanceMeters }, state.stations)
    }

    @Test
    fun theBannerNamesTheBestStationAndTheFuelThatPaysOff() {
        signInAndWaitForTheList()
        scrollTo("COMPENSA ETANOL")
        // Under the default 70% threshold these figures belong to the Central station named as the
        // reference below.
        compose.onNodeWithText("Etanol custa 67.1% da gasolina").assertExists()
        compose.onNodeWithText("R$ 11.64").assertExists()
        compose.onNodeWithText("Referência no posto Auto Posto Bandeira Branca Central", substring = true).assertExists()
    }

    @Test
    fun savingA65PercentThresholdChangesTheBanner() {
        signInAndWaitForTheList()
        // At 66.1% seed_1 is the best under 70%, and under 65% the Central station is.
        val priceButton = hasText("Preço") and hasAnyAncestor(hasTestTag("station_card_seed_1"))
        compose.onNodeWithTag("station_list").performScrollToNode(priceButton)
        // The semantic click action fires the button's handler without a touch at its on-screen
        // position.
        compose.onNode(priceButton).performSemanticsAction(SemanticsActions.OnClick)
        // 3.70 / 5.60 = 0.6607, shown as 66.1%, which undercuts Central's 67.1%.
        compose.onNodeWithTag("gasoline_input").performTextReplacement("5.60")
        compose.onNodeWithTag("ethanol_input").performTextReplacement("3.70")
        compose.onNodeWithTag("save_price_button").performClick()
        compose.waitUntil(10_000) { state.bestOverallStation?.id == "seed_1" }
        scrollTo("70% ref.")
        compose.onNodeWithTag("vehicle_settings_button").performClick()
        // SetProgress takes the slider value in percent; 65 is saved as a 0.65 threshold.
        compose.onNodeWithTag("threshold_slider").performSemanticsAction(SemanticsActions.SetProgress) { it(65f) }
        compose.onNodeWithTag("save_vehicle_settings_button").performClick()
        scrollTo("65% ref.")
        compose.onNodeWithText("COMPENSA GASOLINA").assertExists()
        // Both 66.1% and 67.1% are above 65%, so the banner flips to gasoline.
        compose.onNodeWithText("Etanol está em 67.1% (acima de 65%)").assertExists()
        compose.onNodeWithText("Referência no posto Auto Posto Bandeira Branca Central", substring = true).assertExists()
        assertEquals(0.65, state.vehiclePreference.threshold, 1e-6)
    }

    @Test
    fun settingsByKmPerLiterDeriveTheThreshold() {
        signInAndWaitForTheList()
        scrollTo("70% ref.")
        compose.onNodeWithTag("vehicle_settings_button").performClick()
        compose.onNodeWithText("Calcular por Km/L").performClick()
        // The field showing 8.5 is the one whose new value 9 ends up in ethanolKmL.
        compose.onNode(hasText("8.5")).performTextReplacement("9")
        compose.onNodeWithTag("tank_capacity_input").performTextReplacement("40")
        compose.onNodeWithTag("save_vehicle_settings_button").performClick()
        // The values are asserted without waiting for any text, so waitForIdle first lets the save
        // settle.
        compose.waitForIdle()
        // A tolerance of 0.0 requires the derived threshold to be exactly 0.75.
        assertEquals(0.75, state.vehiclePreference.threshold, 0.0)
        assertEquals(40.0, state.vehiclePreference.tankCapacityLiters, 0.0)
        assertEquals(9.0, state.vehiclePreference.ethanolKmL, 0.0)
        // The banner's reference label follows the new threshold.
        scrollTo("75% ref.")
    }

    @Test
    fun aStatusMessageIsShownOnceAndCleared() {
        signInAndWaitForTheList()
        val visitButton = hasContentDescription("Registrar Visita") and hasAnyAncestor(hasTestTag("station_card_seed_1"))
        compose.onNodeWithTag("station_list").performScrollToNode(visitButton)
        // Frame by frame, so that the snackbar is seen before its time runs out.
        compose.mainClock.autoAdvance = false
        compose.onNode(visitButton).performSemanticsAction(SemanticsActions.OnClick)
        // Each poll advances the clock by one frame and stops as soon as the snackbar text is in
        // the tree.
        compose.waitUntil(10_000) {
            compose.mainClock.advanceTimeByFrame()
            compose.onAllNodesWithText("Visita e preços salvos com sucesso no histórico!").fetchSemanticsNodes().isNotEmpty()
        }
        // Once the snackbar has appeared, the message is already cleared from the state, so it is
        // shown only once.
        assertNull(state.statusMessage)
    }
}

/*
 * Drives MainActivity through station actions under Robolectric, with the StandIns servers and a
 * new database. Each test signs in and waits for seed_1 in the view model's state. It then acts on
 * seed_1's card, the detail list, a dialog, the visits tab or the osmdroid map, and checks both
 * the screen and the state. NATIVE graphics mode lets the map be drawn into a bitmap for the
 * marker test.
 */
package com.example

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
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
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StationActionsTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * These getters read the current state on each use. shell fails unless seed_1 is listed
     * exactly once.
     */
    private val state get() = ViewModelProvider(compose.activity)[FuelStationViewModel::class.java].uiState.value
    private val shell get() = state.stations.single { it.id == "seed_1" }

    private fun signIn() {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        // Waiting for seed_1 ensures pressOnShellCard can find its card.
        compose.waitUntil(10_000) { state.stations.any { it.id == "seed_1" } }
    }

    /** Presses a button of seed_1's card (its action, as a tap would, whatever lies above it). */
    private fun pressOnShellCard(button: SemanticsMatcher) {
        val node = button and hasAnyAncestor(hasTestTag("station_card_seed_1"))
        compose.onNodeWithTag("station_list").performScrollToNode(node)
        compose.onNode(node).performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun detailsListTheHistoryAndReviewsAndClose() {
        signIn()
        pressOnShellCard(hasText("Histórico"))
        // Waits for a rendered history entry, not only for state, before the rows are counted.
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("history_entry").fetchSemanticsNodes().isNotEmpty() }
        // seed_1 has ten history rows, and two reviews further down.
        assertEquals(10, state.selectedStationHistory.size)
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasText("Juliana Rossi"))
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasText("Carlos Mendes"))
        assertEquals(2, state.selectedStationReviews.size)
        // The close button sits at the end of the list, so it must be scrolled into composition.
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasContentDescription("Fechar"))
        compose.onNodeWithContentDescription("Fechar").performClick()
        // Closing clears the selected station.
        assertNull(state.selectedStation)
    }

    @Test
    fun aReviewIsStoredAndCounted() {
        signIn()
        pressOnShellCard(hasContentDescription("Avaliar"))
        // The quality and price ratings are picked through their star buttons' content
        // descriptions.
        compose.onNodeWithContentDescription("Nota 3").performClick()
        compose.onNodeWithContentDescription("Preço 2").performClick()
        compose.onNodeWithTag("review_author_input").performTextReplacement("Ana")
        compose.onNodeWithTag("submit_review_button").performClick()
        // The count read from state goes from 18 to 19.
        compose.waitUntil(10_000) { shell.totalReviews == 19 }
        pressOnShellCard(hasText("Histórico"))
        compose.waitUntil(10_000) { state.selectedStationReviews.any { it.authorName == "Ana" && it.qualityRating == 3 && it.priceRating == 2 } }
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasText("Ana"))
        // The detail header shows the new count.
        compose.onNodeWithText("Avaliações (19)").assertExists()
        // A review added from the open details counts there at once.
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasText("Avaliar"))
        compose.onNodeWithText("Avaliar").performClick()
        compose.onNodeWithTag("review_author_input").performTextReplacement("Bia")
        compose.onNodeWithTag("submit_review_button").performClick()
        compose.waitUntil(10_000) { shell.totalReviews == 20 }
        compose.onNodeWithTag("station_detail_list").performScrollToNode(hasText("Avaliações (20)"))
    }

    @Test
    fun newPricesShowOnTheCardAndBadOnesShowTheError() {
        signIn()
        pressOnShellCard(hasText("Preço"))
        // A gasoline value that is not a number keeps the dialog open and shows the validation
        // message.
        compose.onNodeWithTag("gasoline_input").performTextReplacement("abc")
        compose.onNodeWithTag("save_price_button").performClick()
        compose.onNodeWithText("Preencha valores válidos para Gasolina e Etanol.").assertExists()
        compose.onNodeWithTag("gasoline_input").performTextReplacement("5.49")
        compose.onNodeWithTag("ethanol_input").performTextReplacement("3.59")
        compose.onNodeWithTag("save_price_button").performClick()
        // Waits for the stored price before looking for the card's text.
        compose.waitUntil(10_000) { shell.gasolinePrice == 5.49 }
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Gasolina R$ 5.49"))
        // Ethanol is matched only inside seed_1's card, so another card with the same price cannot
        // satisfy the check.
        compose.onNode(hasText("Etanol R$ 3.59") and hasAnyAncestor(hasTestTag("station_card_seed_1"))).assertExists()
    }

    @Test
    fun aCustomStationIsListedAndABlankNameIsRefused() {
        signIn()
        compose.onNodeWithContentDescription("Adicionar Posto").performClick()
        // Adding with no name shows the name error.
        compose.onNodeWithText("Adicionar").performClick()
        compose.onNodeWithText("Informe o nome do posto.").assertExists()
        compose.onNodeWithTag("new_station_name").performTextReplacement("Posto Teste")
        // The Diesel field is found by its label among editable nodes. Its comma is read as a
        // decimal point, giving 6.25.
        compose.onNode(hasSetTextAction() and hasText("Diesel")).performTextReplacement("6,25")
        compose.onNodeWithText("Adicionar").performClick()
        compose.waitUntil(10_000) { state.stations.any { it.name == "Posto Teste" } }
        assertEquals(6.25, state.stations.single { it.name == "Posto Teste" }.dieselPrice, 0.0)
        compose.onNodeWithTag("station_list").performScrollToNode(hasText("Posto Teste"))
    }

    @Test
    fun aRecordedVisitIsListedAndCanBeDeleted() {
        signIn()
        pressOnShellCard(hasContentDescription("Registrar Visita"))
        // Recording a visit brings the list to four, so three visits were there before.
        compose.waitUntil(10_000) { state.visitedStations.size == 4 }
        val visit = state.visitedStations.first()
        // The first visit is the new one, holding seed_1's prices at that moment.
        assertEquals(listOf(5.89, 3.99, 6.09), listOf(visit.gasolinePrice, visit.ethanolPrice, visit.dieselPrice))
        compose.onNodeWithText("Visitas (Room)").performClick()
        // The first visit card names seed_1's station.
        compose.onAllNodesWithTag("visit_card")[0].assert(hasAnyDescendant(hasText("Posto Shell Select Bela Vista")))
        // Deletes the first card's visit, taking the list back to three without this id.
        compose.onAllNodes(hasContentDescription("Excluir Visita"))[0].performClick()
        compose.waitUntil(10_000) { state.visitedStations.size == 3 }
        assertTrue(state.visitedStations.none { it.id == visit.id })
    }

    @Test
    fun tappingAStationMarkerOpensItsDetails() {
        signIn()
        compose.onNodeWithText("Mapa OSM").performClick()
        compose.waitForIdle()
        // The osmdroid map is an Android View inside the Compose hierarchy, so findMap searches
        // the view tree for it.
        val map = findMap(compose.activity.window.decorView)!!
        // Draws the map once into an off-screen bitmap before its projection turns the station's
        // coordinates into pixels.
        map.draw(Canvas(Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888)))
        val point = map.projection.toPixels(GeoPoint(shell.latitude, shell.longitude), null)
        val time = SystemClock.uptimeMillis()
        compose.runOnUiThread {
            // A down event and an up event 50 ms later, at the same spot just above the station's
            // pixel, form a tap on the marker.
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x.toFloat(), point.y - 30f, 0))
            map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, point.x.toFloat(), point.y - 30f, 0))
        }
        // Advances the main looper by one second, so any delayed touch handling can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.waitUntil(10_000) { state.selectedStation?.id == "seed_1" }
        // The details are open, with their close button.
        compose.onNodeWithContentDescription("Fechar").assertExists()
    }

    @Test
    fun directionsStartAMapIntentWithTheStationsCoordinates() {
        signIn()
        pressOnShellCard(hasContentDescription("Rotas no Mapa"))
        // Robolectric records the started activity instead of launching it.
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // Only the geo: part before any query is compared with seed_1's coordinates.
        assertEquals("geo:${shell.latitude},${shell.longitude}", intent.data.toString().substringBefore("?"))
    }

    /**
     * Searches depth-first, returning the first MapView found, or null when there is none.
     */
    private fun findMap(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMap(view.getChildAt(it)) }
        else -> null
    }
}

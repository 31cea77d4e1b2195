/*
 * UI tests of how the dashboard settles its position after sign-in: from a granted GPS fix with a
 * geocoded address, from a network fix without an address, from no fix, and after a denied
 * permission. Shadows set LocationManager's last known location and the granted permissions, while
 * GeocoderBackend supplies the address list. The activity's permission callback is called by hand
 * with the request the activity last made. Each test then checks the location label, the city line
 * or the stations that follow.
 */
package com.example

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(AndroidJUnit4::class)
@Config(shadows = [GeocoderBackend::class])
class LocationTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Locality, subAdminArea and adminArea all name Rio de Janeiro, which the app turns into "RIO
     * DE JANEIRO / RJ".
     */
    private val copacabana = Address(Locale("pt", "BR")).apply {
        thoroughfare = "Avenida Atlântica"
        locality = "Rio de Janeiro"
        subAdminArea = "Rio de Janeiro"
        adminArea = "Rio de Janeiro"
    }

    @Before
    fun noAddress() {
        GeocoderBackend.addresses = emptyList()
        GeocoderBackend.calledOnMainThread = false
    }

    private fun knowLocation(provider: String = LocationManager.GPS_PROVIDER) {
        val manager = compose.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the given provider gets this fix; every other provider has none.
        shadowOf(manager).setLastKnownLocation(provider, Location(provider).apply {
            latitude = -22.9711
            longitude = -43.1822
            time = System.currentTimeMillis()
        })
    }

    private fun grantLocation() {
        // Granting on the application makes permission checks pass, but it does not deliver the
        // activity's permission callback by itself.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun signInAndAnswerPermission(granted: Boolean) {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        compose.waitForIdle()
        // The request code and permissions are taken from the activity's last request, so the
        // callback below answers that exact request.
        val request = shadowOf(compose.activity).lastRequestedPermission
        // Granting before the callback means any permission check the callback makes agrees with
        // the result it receives.
        if (granted) grantLocation()
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result goes to each requested permission, and all of them share the same outcome.
        compose.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result }
        )
    }

    @Test
    fun grantedPermissionTakesTheFixItsAddressAndItsCityStations() {
        knowLocation()
        GeocoderBackend.addresses = listOf(copacabana)
        signInAndAnswerPermission(granted = true)
        // The label joins thoroughfare and locality, and the city line uses the normalised city
        // with its resolved UF.
        compose.waitForText("Avenida Atlântica, Rio de Janeiro")
        compose.waitForText("RIO DE JANEIRO / RJ")
        compose.waitUntil(10_000) {
            runCatching { compose.onNodeWithTag("station_list").performScrollToNode(hasText("Posto Shell Copacabana")) }.isSuccess
        }
        // The address lookup blocks on the network, so it must not run on the main thread.
        assertFalse(GeocoderBackend.calledOnMainThread)
    }

    @Test
    fun withoutAnyKnownLocationTheDefaultPositionIsUsed() {
        // Permission is granted before sign-in with no last known location on any provider, so the
        // app falls back to its default position.
        grantLocation()
        compose.waitForText("Entrar com Google")
        compose.signIn()
        compose.waitForText("Av. Paulista, São Paulo (Padrão)")
        // After the start-up sync and the location's sync of São Paulo, a tc_ station lists each price once.
        val details = hasText("Histórico") and hasAnyAncestor(hasTestTag("station_card_tc_101"))
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithTag("station_list").performScrollToNode(details) }.isSuccess }
        compose.onNode(details).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("history_entry").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(2, compose.onAllNodesWithTag("history_entry").fetchSemanticsNodes().size)
    }

    @Test
    fun withoutAGeocoderAddressTheLabelShowsTheCoordinatesOfTheLastLocation() {
        // Only the network provider has a fix and the geocoder has no address, so the label shows
        // the fix's coordinates.
        knowLocation(LocationManager.NETWORK_PROVIDER)
        grantLocation()
        compose.waitForText("Entrar com Google")
        compose.signIn()
        compose.waitForText("GPS: -22.9711, -43.1822")
    }

    @Test
    fun deniedPermissionShowsTheToastAndKeepsThePosition() {
        knowLocation()
        signInAndAnswerPermission(granted = false)
        // With permission denied, refreshing the location raises the toast instead of reading the
        // known fix.
        compose.onNodeWithContentDescription("Atualizar Localização").performClick()
        compose.waitForIdle()
        assertEquals("Permissão de localização necessária para buscar postos no GPS", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithTag("location_label").assertExists()
        // The label still shows the São Paulo position rather than the coordinates set by
        // knowLocation.
        compose.waitForText("Av. Paulista, São Paulo (GPS)")
    }
}

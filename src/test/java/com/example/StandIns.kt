package com.example

import android.content.Context
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import com.example.data.local.AppDatabase
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowServiceManager
import stubs.OverpassServer
import stubs.PriceServer
import java.io.File
import kotlin.concurrent.thread

/**
 * Runs the price server and Overpass stand-ins of stubs/ on free ports for one test, points the app
 * at them, and starts the test with a new database and no failing sign-in.
 */
class StandIns : ExternalResource() {
    private val dataDir = File(System.getProperty("stubs.dir", "stubs"), "data")
    val priceServer = PriceServer(File(dataDir, "postos.json"))
    val overpassServer = OverpassServer(File(dataDir, "overpass.json"))

    override fun before() {
        System.setProperty("tanquecheio.baseUrl", "http://127.0.0.1:${priceServer.start()}")
        System.setProperty("overpass.url", "http://127.0.0.1:${overpassServer.start()}/api/interpreter")
        resetDatabase()
        CredentialProviderPlayServicesImpl.nextFailure = null
        // Robolectric hands out Android 14's CredentialManager with no credential service behind it:
        // as on a device without one, androidx.credentials then uses the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
    }

    override fun after() {
        priceServer.stop()
        overpassServer.stop()
    }
}

/** An empty database (off the main thread, as Room wants), so that the app seeds it anew. */
fun resetDatabase() {
    val database = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    thread { database.clearAllTables() }.join()
}

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false) {
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}

/** Signs in through AuthScreen's button and waits for the dashboard. */
fun AndroidComposeTestRule<*, *>.signIn() {
    onNodeWithText("Entrar com Google").performClick()
    waitForText("Tanque Cheio")
    waitForText(CredentialProviderPlayServicesImpl.ACCOUNT_NAME)
}

package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInTest {
    @get:Rule(order = 0)
    val standIns = StandIns()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun signingInOpensTheDashboardWithTheSeededStations() {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        listOf(
            "Posto Shell Select Bela Vista",
            "Posto Ipiranga Km de Vantagens",
            "Posto Petrobras Premmia",
            "Posto Ale Express Jardins",
            "Auto Posto Bandeira Branca Central"
        ).forEach { name ->
            compose.waitUntil(10_000) {
                runCatching { compose.onNodeWithTag("station_list").performScrollToNode(hasText(name)) }.isSuccess
            }
            compose.onNodeWithText(name).assertExists()
        }
    }
}

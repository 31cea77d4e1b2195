/*
 * Drives MainActivity through the sign-in screen with Compose UI tests. Each test waits for the
 * "Entrar com Google" button and then signs in, logs out, recreates the activity or forces a
 * failed sign-in, and checks which screen follows. The StandIns rule is ordered ahead of the
 * compose rule so that it is in place before the activity starts.
 */
package com.example

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)

class AuthTest {
    /**
     * JUnit applies order 0 outermost, so this rule wraps the activity's whole launch and
     * teardown.
     */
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
                // performScrollToNode throws while no matching card exists yet, so runCatching
                // turns each attempt into a false poll until the station appears or 10 seconds
                // pass.
                runCatching { compose.onNodeWithTag("station_list").performScrollToNode(hasText(name)) }.isSuccess
            }
        }
    }

    @Test
    fun logoutReturnsToTheSignInScreen() {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        compose.onNodeWithContentDescription("Sair").performClick()
        compose.waitForText("Entrar com Google")
    }

    @Test
    fun aNewLaunchAfterSignInGoesStraightToTheDashboard() {
        compose.waitForText("Entrar com Google")
        compose.signIn()
        // recreate() destroys and rebuilds the activity, so seeing the account name and no sign-in
        // button means the session outlived the old instance.
        compose.activityRule.scenario.recreate()
        compose.waitForText(CredentialProviderPlayServicesImpl.ACCOUNT_NAME)
        compose.onNodeWithText("Entrar com Google").assertDoesNotExist()
    }

    @Test
    fun aFailedSignInShowsItsErrorOnTheSignInScreen() {
        compose.waitForText("Entrar com Google")
        // This is set before the click so that this sign-in attempt fails with the cancellation;
        // its message must appear while the sign-in button stays.
        CredentialProviderPlayServicesImpl.nextFailure = GetCredentialCancellationException("Login cancelado pelo usuário")
        compose.onNodeWithText("Entrar com Google").performClick()
        compose.waitForText("Login cancelado pelo usuário", substring = true)
        compose.onNodeWithText("Entrar com Google").assertExists()
    }
}

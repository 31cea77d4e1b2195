/*
 * Sign-in screen: icon, app name and tagline, then either a spinner or the Google sign-in button,
 * with an error line beneath when there is one. It does not collect AuthManager's flows; the
 * caller passes isLoading and error, and the screen's only action is to start an interactive
 * sign-in.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.auth.AuthManager
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkBackground

@Composable
fun AuthScreen(
    authManager: AuthManager,
    isLoading: Boolean,
    error: String?
) {
    // This scope is cancelled when the screen leaves composition, which also cancels a sign-in
    // started from the button; signIn's finally still resets loading.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative, so no description; the app name below is read instead.
        Icon(
            Icons.Default.LocalGasStation,
            contentDescription = null,
            tint = amberPrimary,
            modifier = Modifier.size(72.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(R.string.app_name),
            color = Color.White,
            fontSize = 30.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = "Compare etanol e gasolina nos postos perto de você",
            color = Color.LightGray,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(32.dp))

        // While loading the button is gone, so this screen cannot start a second sign-in until the
        // first ends.
        if (isLoading) {
            CircularProgressIndicator(color = amberPrimary, modifier = Modifier.testTag("auth_loading"))
        } else {
            Button(
                onClick = { authManager.signInWithGoogle(scope) },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = amberPrimary, contentColor = darkBackground),
                modifier = Modifier.testTag("google_sign_in_button")
            ) {
                Text("Entrar com Google", fontWeight = FontWeight.Bold)
            }
        }

        // The error shows under the spinner or the button alike; its spacer is added only with it,
        // leaving no gap otherwise.
        if (error != null) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = error, color = Color(0xFFFF5252), fontSize = 13.sp, textAlign = TextAlign.Center)
        }
    }
}

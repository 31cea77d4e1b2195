/*
 * Signs the user in with a Google ID token from Credential Manager, exchanges it for a Firebase
 * session, and publishes the outcome through three StateFlows: the current user, a loading flag
 * and an error message. Construction initializes Firebase and seeds the user from Firebase's
 * stored session, so a returning user is visible before any sign-in call. Both public sign-in
 * methods launch the same private signIn, which differs only by its silent flag. signOut resets
 * Firebase and the user flow at once and clears Credential Manager state afterwards in the given
 * scope.
 */
package com.example.auth

import android.content.Context
import android.util.Log
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import com.example.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Google sign-in through Credential Manager, handed to Firebase Authentication. Firebase keeps the
 * signed-in user across launches.
 */
class AuthManager(private val context: Context) {

    /**
     * Assigned in init, after FirebaseApp.initializeApp, because getInstance needs the default app
     * to exist.
     */
    private val auth: FirebaseAuth
    private val credentialManager = CredentialManager.create(context)

    /**
     * Null while no one is signed in; written only by init, attemptSilentSignIn, a successful
     * signIn and signOut.
     */
    private val _currentUser = MutableStateFlow<FirebaseUser?>(null)
    val currentUser: StateFlow<FirebaseUser?> = _currentUser.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    init {
        FirebaseApp.initializeApp(context)
        auth = FirebaseAuth.getInstance()
        _currentUser.value = auth.currentUser
    }

    /**
     * Without any UI: Firebase's kept user, else an account already authorized for this app. No
     * error is shown when there is none.
     */
    fun attemptSilentSignIn(scope: CoroutineScope) {
        // A session Firebase already restored makes a credential request pointless, so none is
        // launched.
        if (auth.currentUser != null) {
            _currentUser.value = auth.currentUser
            return
        }
        scope.launch { signIn(silent = true) }
    }

    /** The sign-in button: the user picks a Google account. */
    fun signInWithGoogle(scope: CoroutineScope) {
        scope.launch { signIn(silent = false) }
    }

    private suspend fun signIn(silent: Boolean) {
        _isLoading.value = true
        // Cleared first so an error from an earlier attempt does not outlive a new one, silent or
        // not.
        _errorMessage.value = null
        try {
            // Silent runs offer only accounts that already authorized this app and may pick one
            // without asking; interactive runs list every account and never auto-select.
            val googleIdOption = GetGoogleIdOption.Builder()
                .setServerClientId(context.getString(R.string.default_web_client_id))
                .setFilterByAuthorizedAccounts(silent)
                .setAutoSelectEnabled(silent)
                .build()
            val request = GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build()
            // Suspends until a credential is returned; no available account and a cancelled picker
            // both arrive as GetCredentialException.
            val credential = credentialManager.getCredential(context, request).credential
            if (credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                val idToken = GoogleIdTokenCredential.createFrom(credential.data).idToken
                // await rethrows a failed Firebase task, which lands in the generic Exception
                // branch below.
                val result = auth.signInWithCredential(GoogleAuthProvider.getCredential(idToken, null)).await()
                _currentUser.value = result.user
            } else if (!silent) {
                _errorMessage.value = "Credencial não suportada. Use uma conta Google."
            }
        } catch (e: GetCredentialException) {
            Log.w("AuthManager", "Google sign-in failed: ${e.type}", e)
            if (!silent) _errorMessage.value = "Falha no login com Google: ${e.message ?: e.type}"
        } catch (e: Exception) {
            Log.e("AuthManager", "Firebase sign-in failed", e)
            if (!silent) _errorMessage.value = "Falha na autenticação: ${e.message}"
        } finally {
            // Runs on success, failure and coroutine cancellation alike, so the loading flag
            // cannot stay stuck at true.
            _isLoading.value = false
        }
    }

    fun signOut(scope: CoroutineScope) {
        auth.signOut()
        _currentUser.value = null
        scope.launch {
            try {
                // Failure here is only logged, because the Firebase sign-out above has already
                // taken effect.
                credentialManager.clearCredentialState(ClearCredentialStateRequest())
            } catch (e: Exception) {
                Log.w("AuthManager", "Could not clear the credential state", e)
            }
        }
    }
}

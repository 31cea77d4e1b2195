// Stand-in for Firebase Authentication (firebase-auth is not served here): a plain sign-in with
// only the members AuthManager calls. A Google ID token signs in the account it names; the user is
// kept in the app's preferences across launches, as Firebase keeps it, until signOut.
package com.google.firebase.auth

import android.content.Context
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

open class AuthCredential internal constructor()

class GoogleAuthCredential internal constructor(val idToken: String?) : AuthCredential()

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleAuthCredential(idToken)
}

class FirebaseAuth private constructor(private val app: FirebaseApp) {
    private val prefs
        get() = app.applicationContext.getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE)

    val currentUser: FirebaseUser?
        get() = prefs.getString("uid", null)?.let {
            FirebaseUser(it, prefs.getString("email", null), prefs.getString("name", null))
        }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val claims = try {
            // A Google ID token is a JWT: its middle part holds the account's claims.
            val payload = (credential as GoogleAuthCredential).idToken!!.split(".")[1]
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        } catch (e: Exception) {
            return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."))
        }
        prefs.edit()
            .putString("uid", claims.getString("sub"))
            .putString("email", claims.optString("email").ifEmpty { null })
            .putString("name", claims.optString("name").ifEmpty { null })
            .apply()
        return Tasks.forResult(AuthResult(currentUser))
    }

    fun signOut() {
        prefs.edit().clear().apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseAuth = FirebaseAuth(FirebaseApp.getInstance())
    }
}

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

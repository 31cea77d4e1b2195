// Stand-in for the device's Google account provider (Google Play services are not on this host):
// the CredentialProvider that androidx.credentials finds through the manifest's
// androidx.credentials.CREDENTIAL_PROVIDER_KEY. It answers a GetGoogleIdOption with a Google ID
// token (a JWT) for one stand-in account; with filterByAuthorizedAccounts it answers only once that
// account has signed in to the app and its credential state wasn't cleared since.
package androidx.credentials.playservices

import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.concurrent.Executor

class CredentialProviderPlayServicesImpl(context: Context) : CredentialProvider {
    private val prefs = context.getSharedPreferences("google_account_stand_in", Context.MODE_PRIVATE)

    /**
     * Always true in this stub, while the library's implementation reports whether Google Play
     * services is usable on the device.
     */
    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>
    ) {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        val failure = nextFailure
        nextFailure = null
        val error = failure
            ?: if (option == null || (option.filterByAuthorizedAccounts && !prefs.getBoolean("authorized", false))) {
                NoCredentialException("No credentials available")
            } else null
        if (error != null) {
            executor.execute { callback.onError(error) }
            return
        }
        prefs.edit().putBoolean("authorized", true).apply()
        val claims = JSONObject()
            .put("iss", "https://accounts.google.com")
            .put("aud", option!!.serverClientId)
            .put("sub", ACCOUNT_ID)
            .put("email", ACCOUNT_EMAIL)
            .put("name", ACCOUNT_NAME)
        // The token is unsigned: its header names alg none and its signature part is empty,
        // whereas real Google ID tokens are signed by Google.
        val idToken = listOf(JSONObject().put("alg", "none").toString(), claims.toString(), "")
            .joinToString(".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        val credential = GoogleIdTokenCredential.Builder()
            .setId(ACCOUNT_EMAIL)
            .setIdToken(idToken)
            .setDisplayName(ACCOUNT_NAME)
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>
    ) {
        // Every create request fails here, while the library's implementation can save passwords
        // and passkeys through Google Play services.
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Not supported")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>
    ) {
        prefs.edit().remove("authorized").apply()
        executor.execute { callback.onResult(null) }
    }

    companion object {
        const val ACCOUNT_ID = "100000000000000000001"
        const val ACCOUNT_EMAIL = "motorista@example.com"
        const val ACCOUNT_NAME = "Motorista Teste"

        /** Set by a test: the next request fails with it, as when the user cancels the account picker. */
        @Volatile
        @JvmStatic
        var nextFailure: GetCredentialException? = null
    }
}

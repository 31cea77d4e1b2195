/*
 * Gates the app on sign-in and, once a user is present, finds the device position and hands it to
 * the station view model. onCreate builds the location client and AuthManager, then composes a
 * tree that reads AuthManager's user, loading and error flows and switches between the auth screen
 * and the permission-wrapped main screen. requestLocationUpdate is passed both as the
 * permission-granted callback and as the main screen's location-check callback. It tries a fresh
 * fix, then the last known fix, then fixed default coordinates. A real fix is reverse-geocoded on
 * the IO dispatcher by getAddressSummary, and the address or a coordinate string becomes the label
 * sent to updateLocation.
 */
package com.example

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.auth.AuthManager
import com.example.ui.screens.AuthScreen
import com.example.ui.screens.MainStationScreen
import com.example.ui.theme.TanqueCheioTheme
import com.example.ui.theme.darkBackground
import com.example.ui.viewmodel.FuelStationViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class MainActivity : ComponentActivity() {

    /**
     * Scoped to this activity through viewModels(), so it outlives configuration changes and is
     * the only sink for location results here.
     */
    private val viewModel: FuelStationViewModel by viewModels()

    /**
     * Assigned in onCreate before any composition can call requestLocationUpdate, so the lateinit
     * is set by the time it is read.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var authManager: AuthManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Inicializar gerenciadores de serviço e autenticação
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Must exist before setContent, because the composition immediately collects its flows.
        authManager = AuthManager(this)

        setContent {
            TanqueCheioTheme {
                val coroutineScope = rememberCoroutineScope()
                // Each collected flow recomposes the tree when it emits, so sign-in or sign-out
                // swaps the screens below without explicit navigation.
                val currentUser by authManager.currentUser.collectAsState()
                val isAuthLoading by authManager.isLoading.collectAsState()
                val authError by authManager.errorMessage.collectAsState()

                // Tenta login silencioso na inicialização do app
                LaunchedEffect(Unit) {
                    // The Unit key runs this once when the composition starts, not on every
                    // recomposition, and the work is tied to the composition's scope.
                    authManager.attemptSilentSignIn(coroutineScope)
                }

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = darkBackground
                ) {
                    // A null user shows the auth screen; any non-null user goes to the permission
                    // wrapper and then the dashboard.
                    if (currentUser == null) {
                        // Tela de Login
                        AuthScreen(
                            authManager = authManager,
                            isLoading = isAuthLoading,
                            error = authError
                        )
                    } else {
                        // Verificador e Pedidor de Permissões de Localização Pós-Login
                        LocationPermissionWrapper(
                            onPermissionGranted = { requestLocationUpdate() }
                        ) {
                            // Tela Principal do Dashboard de Estações após Login
                            MainStationScreen(
                                viewModel = viewModel,
                                onLocationCheck = { requestLocationUpdate() },
                                firebaseUser = currentUser,
                                onLogout = { authManager.signOut(coroutineScope) }
                            )
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdate() {
        val fineLocationGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val coarseLocationGranted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Either permission is enough; with only coarse access the high-accuracy request is still
        // made.
        if (fineLocationGranted || coarseLocationGranted) {
            val cancellationTokenSource = CancellationTokenSource()
            try {
                // Busca a posição atual de alta precisão ativa
                val currentLocationTask: Task<Location> = fusedLocationClient.getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    cancellationTokenSource.token
                )

                // Three outcomes are handled: a non-null fix is geocoded, a null fix falls back to
                // lastLocation, and a failure goes straight to the default coordinates without
                // trying lastLocation.
                currentLocationTask
                    .addOnSuccessListener { location: Location? ->
                        if (location != null) {
                            val lat = location.latitude
                            val lng = location.longitude
                            // The geocoding coroutine runs in lifecycleScope, so it is cancelled
                            // if the activity is destroyed and updateLocation is then not called.
                            lifecycleScope.launch {
                                // Tenta converter lat/lng em um endereço legível (reverse geocoding),
                                // fora da thread principal, pois a consulta bloqueia na rede
                                val humanAddress = withContext(Dispatchers.IO) { getAddressSummary(lat, lng) }
                                // Locale.US forces a dot decimal separator, e.g. lat -23.56151,
                                // lng -46.65598 becomes "GPS: -23.5615, -46.6560" when no address
                                // is found.
                                val displayLabel = humanAddress ?: "GPS: ${String.format(Locale.US, "%.4f, %.4f", lat, lng)}"
                                viewModel.updateLocation(lat, lng, displayLabel)
                            }
                        } else {
                            // Tenta fallback na última localização conhecida
                            fusedLocationClient.lastLocation.addOnSuccessListener { lastLoc: Location? ->
                                if (lastLoc != null) {
                                    val lat = lastLoc.latitude
                                    val lng = lastLoc.longitude
                                    lifecycleScope.launch {
                                        val humanAddress = withContext(Dispatchers.IO) { getAddressSummary(lat, lng) }
                                        val displayLabel = humanAddress ?: "GPS: ${String.format(Locale.US, "%.4f, %.4f", lat, lng)}"
                                        viewModel.updateLocation(lat, lng, displayLabel)
                                    }
                                } else {
                                    // Fallback: localização padrão (Av. Paulista)
                                    viewModel.updateLocation(
                                        -23.5615,
                                        -46.656,
                                        "Av. Paulista, São Paulo (Padrão)"
                                    )
                                }
                            }
                        }
                    }
                    .addOnFailureListener {
                        viewModel.updateLocation(-23.5615, -46.656, "Av. Paulista, São Paulo (Padrão)")
                    }
            } catch (e: SecurityException) {
                // A SecurityException thrown synchronously by the call, such as when permission is
                // revoked after the check above, gets the same default location.
                viewModel.updateLocation(-23.5615, -46.656, "Av. Paulista, São Paulo (Padrão)")
            }
        } else {
            // Without permission no update is sent, so the view model keeps whatever location it
            // held before.
            Toast.makeText(
                this,
                "Permissão de localização necessária para buscar postos no GPS",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Blocking network lookup that must run off the main thread; it returns null for no result or
     * any error so the caller can use the coordinate label.
     */
    private fun getAddressSummary(lat: Double, lng: Double): String? {
        return try {
            val geocoder = Geocoder(this, Locale.getDefault())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("DEPRECATION")
                val addresses = geocoder.getFromLocation(lat, lng, 1)
                if (!addresses.isNullOrEmpty()) {
                    val addr = addresses[0]
                    // Falls back from street to sub-locality to locality, and from sub-admin area
                    // to admin area. For example, a null thoroughfare with subLocality "X", a null
                    // subAdminArea and adminArea "Y" gives "X, Y". If only one part is present it
                    // is returned alone, and if both are null the result is null.
                    val thoroughfare = addr.thoroughfare ?: addr.subLocality ?: addr.locality
                    val adminArea = addr.subAdminArea ?: addr.adminArea
                    if (thoroughfare != null && adminArea != null) {
                        "$thoroughfare, $adminArea"
                    } else {
                        thoroughfare ?: adminArea
                    }
                } else {
                    null
                }
            } else {
                @Suppress("DEPRECATION")
                val addresses = geocoder.getFromLocation(lat, lng, 1)
                if (!addresses.isNullOrEmpty()) {
                    val addr = addresses[0]
                    val thoroughfare = addr.thoroughfare ?: addr.subLocality ?: addr.locality
                    val adminArea = addr.subAdminArea ?: addr.adminArea
                    if (thoroughfare != null && adminArea != null) {
                        "$thoroughfare, $adminArea"
                    } else {
                        thoroughfare ?: adminArea
                    }
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any geocoder failure, including I/O errors from the lookup service, yields null
            // rather than crashing the coroutine.
            null
        }
    }
}

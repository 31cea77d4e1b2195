/*
 * Main screen after sign-in: a header with the user and location, tabs for the list, map and
 * visited views, and dialogs drawn on top. Station data is read from the view model's uiState and
 * every change goes back through view-model calls. The detail dialog follows selectedStation in
 * the view model, while the settings, add-station, price and review dialogs follow local state, so
 * price and review can open from a card or from the detail dialog. Only the chosen tab survives
 * activity recreation. Status messages go one way: the view model sets one, the screen shows it
 * once and clears it.
 */
package com.example.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.FuelStation
import com.example.data.model.VisitedStationRecord
import com.example.ui.components.AddReviewDialog
import com.example.ui.components.AddStationDialog
import com.example.ui.components.OsmMapView
import com.example.ui.components.ParityBanner
import com.example.ui.components.StationCard
import com.example.ui.components.StationDetailDialog
import com.example.ui.components.UpdatePriceDialog
import com.example.ui.components.VehicleSettingsDialog
import com.example.ui.components.formatPrice
import com.example.ui.theme.amberPrimary
import com.example.ui.theme.darkBackground
import com.example.ui.theme.darkSurface
import com.example.ui.viewmodel.FuelStationViewModel
import com.example.ui.viewmodel.SortCriteria
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Chip labels divide by 1000 as integers: 5000 reads "5 km", and 2500 would read "2 km". A chip is
 * selected only on an exact match, so a radius outside this list leaves none selected.
 */
private val RADIUS_OPTIONS_METERS = listOf(2000, 5000, 10000, 20000)

@Composable
fun MainStationScreen(
    viewModel: FuelStationViewModel,
    onLocationCheck: () -> Unit,
    firebaseUser: FirebaseUser?,
    onLogout: () -> Unit
) {
    // Recomposes on every uiState emission; click lambdas read state when clicked, not when drawn.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // rememberSaveable keeps the tab across rotation and process recreation; the flags below use
    // remember, so an open dialog closes when the activity is recreated.
    var viewMode by rememberSaveable { mutableStateOf(ViewMode.LIST) }
    var showSettings by remember { mutableStateOf(false) }
    var showAddStation by remember { mutableStateOf(false) }
    // This and the next hold the station whose price or review dialog is open; dismiss and confirm
    // both set them back to null.
    var priceStation by remember { mutableStateOf<FuelStation?>(null) }
    var reviewStation by remember { mutableStateOf<FuelStation?>(null) }

    // Each message is shown once: the snackbar runs in the screen's scope and the state is cleared.
    LaunchedEffect(state.statusMessage) {
        // Returns on null, which includes the rerun caused by clearing the message.
        val message = state.statusMessage ?: return@LaunchedEffect
        // Launched in the screen's scope because clearing the message changes the effect's key and
        // cancels the effect's own coroutine, which would cut the snackbar short. A repeat of the
        // same text shows again, since the key passes through null in between.
        scope.launch { snackbarHostState.showSnackbar(message) }
        viewModel.clearStatusMessage()
    }

    // For a station at -23.55, -46.63 named "Posto A" this builds
    // geo:-23.55,-46.63?q=-23.55,-46.63(Posto%20A); Uri.encode keeps the name from breaking the
    // query.
    val openDirections = { station: FuelStation ->
        val coordinates = "${station.latitude},${station.longitude}"
        val uri = Uri.parse("geo:$coordinates?q=$coordinates(${Uri.encode(station.name)})")
        try {
            // Without an app that handles geo URIs this throws, and a toast replaces the crash.
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "Nenhum app de mapas disponível", Toast.LENGTH_SHORT).show()
        }
    }

    Scaffold(
        containerColor = darkBackground,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (viewMode == ViewMode.LIST) {
                // The add button exists only on the list tab.
                FloatingActionButton(
                    onClick = { showAddStation = true },
                    containerColor = amberPrimary,
                    modifier = Modifier.testTag("add_station_fab")
                ) {
                    Icon(Icons.Default.Add, contentDescription = "Adicionar Posto")
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Tanque Cheio", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Black)
                    // Only null falls through: an empty displayName is shown as is rather than the
                    // email, and with no user the line is empty.
                    Text(
                        text = firebaseUser?.displayName ?: firebaseUser?.email ?: "",
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }
                // Location handling is left to the caller.
                IconButton(onClick = onLocationCheck) {
                    Icon(Icons.Default.MyLocation, contentDescription = "Atualizar Localização", tint = amberPrimary)
                }
                // An undetected city or UF is sent as an empty string.
                IconButton(onClick = { viewModel.syncStations(state.detectedCity.orEmpty(), state.detectedUf.orEmpty()) }) {
                    Icon(Icons.Default.Sync, contentDescription = "Sincronizar Postos", tint = Color.White)
                }
                IconButton(onClick = onLogout) {
                    Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Sair", tint = Color.White)
                }
            }
            Text(state.locationLabel, color = Color.White, fontSize = 13.sp, modifier = Modifier.testTag("location_label"))
            Text(
                "${state.detectedCity.orEmpty()} / ${state.detectedUf.orEmpty()}",
                color = Color.Gray,
                fontSize = 12.sp,
                modifier = Modifier.testTag("city_label")
            )

            // The index is the enum ordinal, which matches because the tabs are emitted in entries
            // order.
            TabRow(selectedTabIndex = viewMode.ordinal, containerColor = darkBackground, contentColor = amberPrimary) {
                ViewMode.entries.forEach { mode ->
                    Tab(selected = viewMode == mode, onClick = { viewMode = mode }, text = { Text(mode.label) })
                }
            }
            // Shown above the content on every tab.
            if (state.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth().testTag("loading_indicator"), color = amberPrimary)
            }

            when (viewMode) {
                // Bottom padding lets the last card scroll clear of the floating add button.
                ViewMode.LIST -> LazyColumn(
                    modifier = Modifier.weight(1f).testTag("station_list"),
                    contentPadding = PaddingValues(bottom = 88.dp)
                ) {
                    item {
                        // The parity banner is a list item, so it scrolls away with the stations.
                        ParityBanner(
                            bestStation = state.bestOverallStation,
                            vehiclePreference = state.vehiclePreference,
                            onOpenSettingsClick = { showSettings = true },
                            modifier = Modifier.padding(vertical = 8.dp)
                        )
                    }
                    item {
                        // Chips scroll sideways instead of wrapping when they outgrow the width.
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            SortCriteria.entries.forEach { sort ->
                                FilterChip(
                                    selected = state.sortCriteria == sort,
                                    onClick = { viewModel.setSortCriteria(sort) },
                                    label = { Text(sort.label) }
                                )
                            }
                        }
                    }
                    item {
                        Row(
                            modifier = Modifier.horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            RADIUS_OPTIONS_METERS.forEach { radius ->
                                FilterChip(
                                    selected = state.searchRadiusMeters == radius,
                                    onClick = { viewModel.setRadius(radius) },
                                    label = { Text("${radius / 1000} km") }
                                )
                            }
                        }
                    }
                    // The empty message waits until loading ends, so it does not flash during a
                    // fetch.
                    if (state.stations.isEmpty() && !state.isLoading) {
                        item { Text("Nenhum posto encontrado neste raio.", color = Color.Gray, modifier = Modifier.padding(16.dp)) }
                    }
                    // Keyed by station id, so each card keeps its item state when the sort order
                    // changes; two stations with the same id make LazyColumn throw.
                    items(state.stations, key = { it.id }) { station ->
                        StationCard(
                            station = station,
                            onHistoryClick = { viewModel.selectStation(station) },
                            onPriceClick = { priceStation = station },
                            onRateClick = { reviewStation = station },
                            onVisitClick = { viewModel.recordStationVisit(station) },
                            onDirectionsClick = { openDirections(station) }
                        )
                    }
                }
                // Map taps go through selectStation, the same path as the card's history button,
                // and so open the detail dialog; clipToBounds keeps the map's drawing inside its
                // own area.
                ViewMode.MAP -> OsmMapView(
                    userLatitude = state.userLatitude,
                    userLongitude = state.userLongitude,
                    stations = state.stations,
                    selectedStation = state.selectedStation,
                    onStationClick = { viewModel.selectStation(it) },
                    modifier = Modifier.weight(1f).clipToBounds()
                )
                // Deleting goes to the view model by visit id; the list itself comes from uiState.
                ViewMode.VISITED -> LazyColumn(modifier = Modifier.weight(1f).testTag("visit_list")) {
                    if (state.visitedStations.isEmpty()) {
                        item { Text("Nenhuma visita registrada.", color = Color.Gray, modifier = Modifier.padding(16.dp)) }
                    }
                    // Keyed by visit id, so ids must be unique.
                    items(state.visitedStations, key = { it.id }) { visit ->
                        VisitCard(visit = visit, onDelete = { viewModel.deleteStationVisit(visit.id) })
                    }
                }
            }
        }
    }

    if (showSettings) {
        // On save the preference is read before updateVehiclePreference, so the km/L comparison is
        // against the values stored before this save.
        VehicleSettingsDialog(
            currentPreference = state.vehiclePreference,
            onDismiss = { showSettings = false },
            onSave = { threshold, tankCapacity, ethanolKmL, gasolineKmL ->
                val current = state.vehiclePreference
                viewModel.updateVehiclePreference(threshold, tankCapacity, ethanolKmL, gasolineKmL)
                // New km/L values mean the dialog was used by km/L: the view model derives the threshold.
                if (ethanolKmL != current.ethanolKmL || gasolineKmL != current.gasolineKmL) {
                    // Called after the update, so whatever it sets lands on top of the saved
                    // preference.
                    viewModel.calculateThresholdFromConsumption(ethanolKmL, gasolineKmL)
                }
                showSettings = false
            }
        )
    }
    if (showAddStation) {
        // Confirm hands the six values to the view model and closes the dialog in one step;
        // nothing is validated here.
        AddStationDialog(
            onDismiss = { showAddStation = false },
            onConfirm = { name, brand, address, gasoline, ethanol, diesel ->
                viewModel.addCustomStation(name, brand, address, gasoline, ethanol, diesel)
                showAddStation = false
            }
        )
    }
    // The detail dialog is open exactly while selectedStation is non-null, and dismissing clears
    // it in the view model. Its price and review buttons set local state and leave selectedStation
    // alone, so the detail dialog stays open under them.
    state.selectedStation?.let { station ->
        StationDetailDialog(
            station = station,
            history = state.selectedStationHistory,
            reviews = state.selectedStationReviews,
            onDismiss = { viewModel.selectStation(null) },
            onRateClick = { reviewStation = station },
            onPriceClick = { priceStation = station },
            onVisitClick = { viewModel.recordStationVisit(station) },
            onDirectionsClick = { openDirections(station) }
        )
    }
    // Prices are saved by station id, then the dialog closes.
    priceStation?.let { station ->
        UpdatePriceDialog(
            station = station,
            onDismiss = { priceStation = null },
            onConfirm = { gasoline, ethanol, diesel ->
                viewModel.updatePrices(station.id, gasoline, ethanol, diesel)
                priceStation = null
            }
        )
    }
    // The review is saved by station id with the author typed in the dialog, then the dialog
    // closes.
    reviewStation?.let { station ->
        AddReviewDialog(
            station = station,
            onDismiss = { reviewStation = null },
            onSubmit = { author, quality, price, comment ->
                viewModel.addReview(station.id, author, quality, price, comment)
                reviewStation = null
            }
        )
    }
}

/**
 * Draws one visit record: name, brand and visit time, the prices at that visit, an optional fill
 * line and notes, and a delete button that only calls back.
 */
@Composable
private fun VisitCard(visit: VisitedStationRecord, onDelete: () -> Unit) {
    // visitedTimestamp is taken as epoch milliseconds and formatted day/month/year with 24-hour
    // time; a new formatter is built each recomposition.
    val date = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR")).format(Date(visit.visitedTimestamp))
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .testTag("visit_card"),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Row(modifier = Modifier.padding(14.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                Text(visit.stationName, color = Color.White, fontWeight = FontWeight.Bold)
                Text("${visit.brandName} • $date", color = Color.Gray, fontSize = 12.sp)
                Text(
                    "Gasolina ${formatPrice(visit.gasolinePrice)} • Etanol ${formatPrice(visit.ethanolPrice)} • Diesel ${formatPrice(visit.dieselPrice)}",
                    color = Color.LightGray,
                    fontSize = 12.sp
                )
                // The fill line needs fuelFilled; missing liters or total are dropped, so with
                // 40.0 liters and no total it reads "<fuel> • 40.0 L".
                if (visit.fuelFilled != null) {
                    Text(
                        listOfNotNull(
                            visit.fuelFilled,
                            visit.litersFilled?.let { "${String.format(Locale.US, "%.1f", it)} L" },
                            visit.totalPaid?.let { formatPrice(it) }
                        ).joinToString(" • "),
                        color = amberPrimary,
                        fontSize = 12.sp
                    )
                }
                // Blank notes, including whitespace only, add no line.
                if (visit.notes.isNotBlank()) {
                    Text(visit.notes, color = Color.Gray, fontSize = 12.sp)
                }
            }
            // Deletes without asking for confirmation here.
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Excluir Visita", tint = Color.Gray)
            }
        }
    }
}

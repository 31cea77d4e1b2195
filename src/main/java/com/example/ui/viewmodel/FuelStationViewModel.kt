/*
 * Holds the fuel-station screen state in one StateFlow and turns user actions into repository
 * calls run in viewModelScope. Each action updates the current state by copying it, calls the
 * repository, then usually calls refreshStations. refreshStations reloads the stations within the
 * search radius, then re-sorts them and picks the best overall station. Two flows are collected
 * for the whole life of the view model: the visited-stations history from init, and the detail
 * flows of the selected station. The detail flows live in a job that is replaced each time a
 * station is selected.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.model.FuelBrand
import com.example.data.model.FuelStation
import com.example.data.model.VehiclePreference
import com.example.data.repository.FuelStationRepository
import com.example.util.BrazilianLocationUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FuelStationViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = FuelStationRepository(application)

    /**
     * Starts in the loading state so the screen shows loading until the init seeding and first
     * load have finished.
     */
    private val _uiState = MutableStateFlow(FuelStationUiState(isLoading = true))
    val uiState: StateFlow<FuelStationUiState> = _uiState.asStateFlow()

    /**
     * Parent job of the price-history and review collectors for the selected station;
     * selectStation cancels it before starting new ones.
     */
    private var stationDetailsJob: Job? = null

    init {
        // Seed initial data and load the default city
        viewModelScope.launch {
            // Uses whatever coordinates the initial state holds, because no location update has
            // run yet.
            repository.ensureInitialDataSeeded(
                _uiState.value.userLatitude,
                _uiState.value.userLongitude,
            )
            repository.refreshFromDatabase(
                municipio = "SAO PAULO",
                uf = "SP",
                userLat = _uiState.value.userLatitude,
                userLon = _uiState.value.userLongitude,
            )
            // refreshStations launches its own coroutine and returns at once, so the
            // isLoading=false on the next line does not wait for the new station list.
            refreshStations()
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
        
        // Observe visited history stations
        viewModelScope.launch {
            // Collects for the view model's lifetime; each emission replaces visitedStations in
            // the state.
            repository.getVisitedStationsHistoryFlow().collect { history ->
                _uiState.value = _uiState.value.copy(visitedStations = history)
            }
        }
    }

    /**
     * Update current coordinates and resolve the matching city
     */
    fun updateLocation(latitude: Double, longitude: Double, label: String? = null) {
        viewModelScope.launch {
            // The coordinates are written before the city lookup, so the later sync and refresh
            // read the new position from the state.
            _uiState.value = _uiState.value.copy(
                userLatitude = latitude,
                userLongitude = longitude,
                locationLabel = label ?: "Localização GPS Atualizada"
            )
            val cityDefinition = BrazilianLocationUtil.resolveBrazilianCityFromCoordinates(
                application = getApplication(),
                latitude = latitude,
                longitude = longitude,
            )
            _uiState.value = _uiState.value.copy(
                detectedCity = cityDefinition.normalizedCity,
                detectedUf = cityDefinition.uf,
            )
            // syncStations starts a separate coroutine, so its database reload and the
            // refreshStations call below run independently of each other.
            syncStations(cityDefinition.normalizedCity, cityDefinition.uf)
            refreshStations()
        }
    }

    /**
     * Reload stations for the given city from the database
     */
    fun syncStations(municipio: String, uf: String) {
        viewModelScope.launch {
            // Names are normalized before they are stored, so detectedCity/detectedUf hold the
            // cleaned values and not the caller's raw strings.
            val cleanMunicipio = BrazilianLocationUtil.normalizeAnpCityName(municipio)
            val cleanUf = BrazilianLocationUtil.resolveUf(uf)
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                detectedCity = cleanMunicipio,
                detectedUf = cleanUf,
            )
            // The radius is converted from meters to km with a 10 km floor. For example, 5000 m
            // gives 5.0, raised to 10.0, while 25000 m gives 25.0.
            repository.refreshFromDatabase(
                municipio = cleanMunicipio,
                uf = cleanUf,
                userLat = _uiState.value.userLatitude,
                userLon = _uiState.value.userLongitude,
                radiusKm = (_uiState.value.searchRadiusMeters / 1000.0).coerceAtLeast(10.0),
            )
            refreshStations()
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    fun setRadius(radiusMeters: Int) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                searchRadiusMeters = radiusMeters,
                isLoading = true,
            )
            // This loads from OpenStreetMap around the user instead of reloading one city from the
            // database; the new radius is in the state first so refreshStations filters with it.
            repository.refreshFromOpenStreetMap(
                userLat = _uiState.value.userLatitude,
                userLon = _uiState.value.userLongitude,
                radiusMeters = radiusMeters,
            )
            refreshStations()
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    /**
     * The stations are only re-sorted, with no reload; this runs synchronously on the caller's
     * thread.
     */
    fun setSortCriteria(sort: SortCriteria) {
        _uiState.value = _uiState.value.copy(sortCriteria = sort)
        applySortingAndHighlight()
    }

    fun updateVehiclePreference(
        threshold: Double, 
        tankCapacity: Double,
        ethanolKmL: Double = 8.5,
        gasolineKmL: Double = 12.0
    ) {
        _uiState.value = _uiState.value.copy(
            vehiclePreference = VehiclePreference(
                threshold = threshold,
                tankCapacityLiters = tankCapacity,
                ethanolKmL = ethanolKmL,
                gasolineKmL = gasolineKmL
            )
        )
        applySortingAndHighlight()
    }

    fun calculateThresholdFromConsumption(ethanolKmL: Double, gasolineKmL: Double) {
        // A zero or negative gasoline consumption leaves the preference unchanged, which avoids
        // dividing by zero.
        if (gasolineKmL > 0.0) {
            val rawThreshold = ethanolKmL / gasolineKmL
            // The ratio is rounded to three decimals, with Math.rint rounding halves to even. For
            // example, 8.5 / 12.0 = 0.70833…, times 1000 is 708.33, rint gives 708, so the
            // threshold is 0.708.
            val rounded = Math.rint(rawThreshold * 1000.0) / 1000.0
            updateVehiclePreference(
                threshold = rounded,
                tankCapacity = _uiState.value.vehiclePreference.tankCapacityLiters,
                ethanolKmL = ethanolKmL,
                gasolineKmL = gasolineKmL
            )
        }
    }

    fun selectStation(station: FuelStation?) {
        // The old collectors are cancelled before the state is cleared, so late emissions for the
        // previous station cannot overwrite the empty lists.
        stationDetailsJob?.cancel()
        _uiState.value = _uiState.value.copy(
            selectedStation = station,
            selectedStationHistory = emptyList(),
            selectedStationReviews = emptyList(),
        )
        if (station != null) {
            observeStationDetails(station.id)
        }
    }

    private fun observeStationDetails(stationId: String) {
        // The inner launch lets both flows be collected at the same time; cancelling
        // stationDetailsJob stops both.
        stationDetailsJob = viewModelScope.launch {
            // Both detail flows are collected until another station (or none) is selected, and
            // each emission replaces priceHistory or reviews in the state.
            launch {
                repository.getPriceHistoryFlow(stationId).collect { history ->
                    _uiState.value = _uiState.value.copy(selectedStationHistory = history)
                }
            }
            repository.getReviewsFlow(stationId).collect { reviews ->
                _uiState.value = _uiState.value.copy(selectedStationReviews = reviews)
            }
        }
    }

    fun updatePrices(
        stationId: String,
        gasoline: Double,
        ethanol: Double,
        diesel: Double? = null
    ) {
        viewModelScope.launch {
            repository.updateFuelPrices(stationId, gasoline, ethanol, diesel)
            refreshStations()
            // The selected station is patched directly because refreshStations updates the state
            // asynchronously; a null diesel keeps the previous diesel price.
            val selected = _uiState.value.selectedStation
            if (selected != null && selected.id == stationId) {
                _uiState.value = _uiState.value.copy(
                    selectedStation = selected.copy(
                        gasolinePrice = gasoline,
                        ethanolPrice = ethanol,
                        dieselPrice = diesel ?: selected.dieselPrice
                    )
                )
            }
            _uiState.value = _uiState.value.copy(statusMessage = "Preços atualizados com sucesso!")
        }
    }

    fun addReview(
        stationId: String,
        author: String,
        qualityRating: Int,
        priceRating: Int,
        comment: String
    ) {
        viewModelScope.launch {
            repository.addReview(stationId, author, qualityRating, priceRating, comment)
            refreshStations()
            _uiState.value = _uiState.value.copy(statusMessage = "Avaliação registrada! Obrigado pela colaboração.")
        }
    }

    fun addCustomStation(
        name: String,
        brand: FuelBrand,
        address: String,
        gasoline: Double,
        ethanol: Double,
        diesel: Double
    ) {
        viewModelScope.launch {
            // Place new station near user with a small random offset
            val randomLatOffset = (Math.random() - 0.5) * 0.005
            val randomLngOffset = (Math.random() - 0.5) * 0.005
            repository.addCustomStation(
                name, brand, address,
                _uiState.value.userLatitude + randomLatOffset,
                _uiState.value.userLongitude + randomLngOffset,
                gasoline, ethanol, diesel
            )
            refreshStations()
            _uiState.value = _uiState.value.copy(statusMessage = "Posto cadastrado com sucesso!")
        }
    }

    fun clearStatusMessage() {
        _uiState.value = _uiState.value.copy(statusMessage = null)
    }

    /**
     * Stations farther than searchRadiusMeters are left out by the repository query; the resulting
     * list is then sorted and scored by applySortingAndHighlight.
     */
    fun refreshStations() {
        viewModelScope.launch {
            val stationsWithDistances = repository.getStationsWithDistances(
                userLat = _uiState.value.userLatitude,
                userLon = _uiState.value.userLongitude,
                maxDistanceMeters = _uiState.value.searchRadiusMeters.toDouble()
            )
            _uiState.value = _uiState.value.copy(
                stations = stationsWithDistances,
                selectedStation = _uiState.value.selectedStation?.let { selected ->
                    stationsWithDistances.find { it.id == selected.id } ?: selected
                },
            )
            applySortingAndHighlight()
        }
    }

    /**
     * Sorts whatever list is currently in the state. Every call path that changes stations, sort
     * criteria or threshold ends here.
     */
    private fun applySortingAndHighlight() {
        val list = _uiState.value.stations

        val sorted = when (_uiState.value.sortCriteria) {
            // sortedBy is stable, so stations with equal keys keep their previous relative order.
            SortCriteria.DISTANCE -> list.sortedBy { it.distanceMeters }
            SortCriteria.GASOLINE_PRICE -> list.sortedBy { it.gasolinePrice }
            SortCriteria.ETHANOL_PRICE -> list.sortedBy { it.ethanolPrice }
            SortCriteria.QUALITY -> list.sortedByDescending { it.averageQualityRating }
        }

        // Compute globally best station under parity parameter
        val threshold = _uiState.value.vehiclePreference.threshold
        // The best station is chosen from the unsorted list, independently of the sort criteria.
        // It is null when the list is empty, and the first minimum wins on ties.
        val best = list.minByOrNull { station ->
            val parity = station.calculateParity(threshold)
            if (parity?.recommendsEthanol == true) {
                // Example: with threshold 0.7, ethanol at 3.50 scores 3.50 / 0.7 = 5.00, which is
                // compared against other stations' gasoline prices.
                station.ethanolPrice / threshold // scale ethanol price to its gasoline equivalent
            } else {
                station.gasolinePrice
            }
        }

        // Both values are written in one copy, so observers never see the sorted list paired with
        // a stale best station.
        _uiState.value = _uiState.value.copy(
            stations = sorted,
            bestOverallStation = best
        )
    }

    /**
     * Log a station's visit, fuel purchase, and total in the visited history list
     */
    fun recordStationVisit(
        station: FuelStation,
        fuelFilled: String? = null,
        litersFilled: Double? = null,
        totalPaid: Double? = null,
        notes: String = ""
    ) {
        viewModelScope.launch {
            // No refreshStations call follows; the visited list in the state is updated only
            // through the history flow collected in init.
            repository.recordStationVisit(station, fuelFilled, litersFilled, totalPaid, notes)
            _uiState.value = _uiState.value.copy(
                statusMessage = "Visita e preços salvos com sucesso no histórico!"
            )
        }
    }

    fun deleteStationVisit(id: Long) {
        viewModelScope.launch {
            // Only a status message is set here; the visitedStations list comes solely from the
            // history flow collected in init.
            repository.deleteStationVisit(id)
            _uiState.value = _uiState.value.copy(
                statusMessage = "Visita removida do histórico."
            )
        }
    }
}

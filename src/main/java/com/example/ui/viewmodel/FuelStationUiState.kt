/*
 * Holds one immutable snapshot of the station screen: position, search settings, loaded stations,
 * the selected station's history and reviews, and loading and status flags.
 */
package com.example.ui.viewmodel

import com.example.data.model.FuelStation
import com.example.data.model.PriceHistoryEntry
import com.example.data.model.StationReview
import com.example.data.model.VehiclePreference
import com.example.data.model.VisitedStationRecord

/**
 * Defaults set a fixed start point with a matching label, city and UF, a 5000-meter radius and
 * distance sorting; lists start empty and both station fields null.
 */
data class FuelStationUiState(
    val userLatitude: Double = -23.5615,
    val userLongitude: Double = -46.6560,
    val locationLabel: String = "Av. Paulista, São Paulo (GPS)",
    val searchRadiusMeters: Int = 5000,
    val sortCriteria: SortCriteria = SortCriteria.DISTANCE,
    val vehiclePreference: VehiclePreference = VehiclePreference(),
    val stations: List<FuelStation> = emptyList(),
    val visitedStations: List<VisitedStationRecord> = emptyList(),
    val bestOverallStation: FuelStation? = null,
    val selectedStation: FuelStation? = null,
    val selectedStationHistory: List<PriceHistoryEntry> = emptyList(),
    val selectedStationReviews: List<StationReview> = emptyList(),
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val detectedCity: String? = "SAO PAULO",
    val detectedUf: String? = "SP"
)

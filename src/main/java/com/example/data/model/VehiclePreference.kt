package com.example.data.model

/**
 * Default efficiencies mean ethanol covers about 0.71 of gasoline's distance per liter.
 */
data class VehiclePreference(
    val threshold: Double = 0.7,
    val tankCapacityLiters: Double = 50.0,
    val ethanolKmL: Double = 8.5,    // km per liter on ethanol
    val gasolineKmL: Double = 12.0   // km per liter on gasoline
)

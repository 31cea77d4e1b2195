package com.example.data.model

import java.util.Locale

data class ParityResult(
    val ethanolPrice: Double,
    val gasolinePrice: Double,
    val ratio: Double, // Ethanol Price / Gasoline Price
    val targetThreshold: Double, // Usually 0.7 (70%)
    val recommendsEthanol: Boolean,
    val differencePercentage: Double,
    val estimatedSavingsFullTank: Double // Per-liter savings times tank capacity
) {
    fun getParityPercentFormatted(): String {
        // A ratio of 0.7 shows as "70.0%". Locale.US keeps the dot separator.
        return String.format(Locale.US, "%.1f%%", ratio * 100.0)
    }
}

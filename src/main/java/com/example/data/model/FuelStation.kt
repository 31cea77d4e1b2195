/*
 * Holds one fuel station's location, prices and rating data, and derives a readable distance and
 * an ethanol-versus-gasoline parity result from them.
 */
package com.example.data.model

import java.util.Locale

data class FuelStation(
    val id: String,
    val name: String,
    val brand: FuelBrand,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val gasolinePrice: Double, // 0.0 if not available
    val ethanolPrice: Double, // 0.0 if not available
    val dieselPrice: Double, // 0.0 if not available
    val distanceMeters: Double = 0.0,
    val lastUpdatedTimestamp: Long = System.currentTimeMillis(),
    val averageQualityRating: Float = 4.5f,
    val averagePriceRating: Float = 4.2f,
    val totalReviews: Int = 12,
    val cnpj: String? = null,
    val autorizacaoAnp: String? = null,
    val distribuidoraAnp: String? = null,
    val isOfficialAnp: Boolean = false
) {
    fun getDistanceFormatted(): String {
        // Below 1000 m the distance is truncated to whole meters, and from 1000 up it shows in km
        // with one decimal, so 1234 becomes "1.2 km".
        return if (distanceMeters < 1000) {
            "${distanceMeters.toInt()} m"
        } else {
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            String.format(Locale.US, "%.1f km", distanceMeters / 1000.0)
        }
    }

    fun calculateParity(
        threshold: Double = 0.70,
        tankCapacityLiters: Double = 50.0
    ): ParityResult? {
        // A price of 0.0 means not available, so parity is computed only when both prices are
        // positive.
        if (gasolinePrice <= 0 || ethanolPrice <= 0) return null

        val ratio = ethanolPrice / gasolinePrice
        val recommendsEthanol = ratio <= threshold

        // Calculate actual savings for a tank fill
        val savingsPerLiter = if (recommendsEthanol) {
            // ethanolPrice / threshold is the break-even gasoline price: ethanol 3.00, gasoline
            // 5.00 and threshold 0.70 give 5.00 - 4.29 = 0.71 per liter, or 35.71 over 50 L.
            gasolinePrice - (ethanolPrice / threshold)
        } else {
            (ethanolPrice / threshold) - gasolinePrice
        }
        val estimatedSavings = kotlin.math.max(0.0, savingsPerLiter * tankCapacityLiters)

        return ParityResult(
            ethanolPrice = ethanolPrice,
            gasolinePrice = gasolinePrice,
            ratio = ratio,
            targetThreshold = threshold,
            recommendsEthanol = recommendsEthanol,
            differencePercentage = Math.abs((ratio - threshold) / threshold) * 100.0,
            estimatedSavingsFullTank = estimatedSavings
        )
    }
}

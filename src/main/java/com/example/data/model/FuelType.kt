/*
 * Lists three fuel types, each with a full display name and short label.
 */
package com.example.data.model

enum class FuelType(val displayName: String, val shortName: String) {
    GASOLINA("Gasolina Comum", "Gasolina"),
    ETANOL("Etanol Hidratado", "Etanol"),
    DIESEL("Diesel S10", "Diesel")
}

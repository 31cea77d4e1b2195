/*
 * Picks one of six fuel brands, each with a display name and a color value, from a station's name
 * and optional brand tag.
 */
package com.example.data.model

enum class FuelBrand(val displayName: String, val primaryColorHex: Long) {
    SHELL("Shell", 0xFFFFD600),
    IPIRANGA("Ipiranga", 0xFFFF9100),
    PETROBRAS("Petrobras (BR)", 0xFF00E676),
    ALE("Ale", 0xFFFF3D00),
    RAIZEN("Raízen", 0xFF9C27B0),
    BRANCA("Bandeira Branca", 0xFF78909C);

    companion object {
        fun fromName(name: String, brandTag: String? = null): FuelBrand {
            // A null tag adds only a trailing space, so matching then rests on the name alone.
            val searchSource = "$name ${brandTag ?: ""}".lowercase()
            // Checks run in order and the first hit wins, so "Posto Shell Ipiranga" gives SHELL.
            return when {
                searchSource.contains("shell") -> SHELL
                searchSource.contains("ipiranga") -> IPIRANGA
                searchSource.contains("petrobras") ||
                searchSource.contains(" br ") || searchSource.contains("vibra") -> PETROBRAS
                searchSource.contains("ale") -> ALE
                searchSource.contains("raizen") || searchSource.contains("raízen") -> RAIZEN
                else -> BRANCA
            }
        }
    }
}

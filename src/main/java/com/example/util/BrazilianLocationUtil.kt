package com.example.util

import android.app.Application
import android.location.Geocoder
import com.example.ui.viewmodel.FuelStationUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.Normalizer
import java.util.Locale

/**
 * City names as the price server and ANP write them (upper case, no accents) and state UFs.
 */
object BrazilianLocationUtil {

    data class BrazilianCity(val normalizedCity: String, val uf: String)

    private val UF_BY_STATE = mapOf(
        "ACRE" to "AC", "ALAGOAS" to "AL", "AMAPA" to "AP", "AMAZONAS" to "AM", "BAHIA" to "BA",
        "CEARA" to "CE", "DISTRITO FEDERAL" to "DF", "ESPIRITO SANTO" to "ES", "GOIAS" to "GO",
        "MARANHAO" to "MA", "MATO GROSSO" to "MT", "MATO GROSSO DO SUL" to "MS", "MINAS GERAIS" to "MG",
        "PARA" to "PA", "PARAIBA" to "PB", "PARANA" to "PR", "PERNAMBUCO" to "PE", "PIAUI" to "PI",
        "RIO DE JANEIRO" to "RJ", "RIO GRANDE DO NORTE" to "RN", "RIO GRANDE DO SUL" to "RS",
        "RONDONIA" to "RO", "RORAIMA" to "RR", "SANTA CATARINA" to "SC", "SAO PAULO" to "SP",
        "SERGIPE" to "SE", "TOCANTINS" to "TO"
    )

    /**
     * City (locality, else subAdminArea) and state of the point from Geocoder; without an address
     * the app's default city, as FuelStationUiState starts.
     */
    suspend fun resolveBrazilianCityFromCoordinates(
        application: Application,
        latitude: Double,
        longitude: Double
    ): BrazilianCity = withContext(Dispatchers.IO) {
        val address = try {
            @Suppress("DEPRECATION")
            Geocoder(application, Locale("pt", "BR")).getFromLocation(latitude, longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        val city = address?.locality ?: address?.subAdminArea
        val defaults = FuelStationUiState()
        if (city.isNullOrBlank()) {
            BrazilianCity(defaults.detectedCity!!, defaults.detectedUf!!)
        } else {
            BrazilianCity(normalizeAnpCityName(city), resolveUf(address?.adminArea ?: defaults.detectedUf!!))
        }
    }

    /** "São Paulo " gives "SAO PAULO". */
    fun normalizeAnpCityName(name: String): String =
        Normalizer.normalize(name.trim(), Normalizer.Form.NFD)
            .replace(Regex("\\p{M}+"), "")
            .replace(Regex("\\s+"), " ")
            .uppercase(Locale.ROOT)

    /** A state's name or code gives its UF: "Rio de Janeiro" and "rj" give "RJ". */
    fun resolveUf(uf: String): String {
        val clean = normalizeAnpCityName(uf).removePrefix("STATE OF ").removePrefix("ESTADO DE ").removePrefix("ESTADO DO ")
        return UF_BY_STATE[clean] ?: clean
    }
}

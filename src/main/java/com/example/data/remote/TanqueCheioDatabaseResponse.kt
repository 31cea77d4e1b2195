/*
 * Moshi-mapped body of the server's station query; every field has a default, so missing keys
 * become false, null, zero or an empty list.
 */
package com.example.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TanqueCheioDatabaseResponse(
    @Json(name = "sucesso") val sucesso: Boolean = false,
    @Json(name = "origem") val origem: String? = null,
    @Json(name = "mensagem") val mensagem: String? = null,
    @Json(name = "total") val total: Int = 0,
    @Json(name = "postos") val postos: List<TanqueCheioPosto> = emptyList()
)

package com.example.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Every field is nullable with a null default, so a missing key decodes to null. idString is
 * recomputed on every read: "12.345.678/0001-90" gives "tc_12345678000190", a CNPJ with no digits
 * gives "tc_", and with neither id nor CNPJ a UUID made from the coordinates keeps it the same.
 */
@JsonClass(generateAdapter = true)
data class TanqueCheioPosto(
    @Json(name = "id") val rawId: Long? = null,
    @Json(name = "nome") val nome: String? = null,
    @Json(name = "razao_social") val razaoSocial: String? = null,
    @Json(name = "cnpj") val cnpj: String? = null,
    @Json(name = "endereco") val endereco: String? = null,
    @Json(name = "municipio") val municipio: String? = null,
    @Json(name = "uf") val uf: String? = null,
    @Json(name = "cep") val cep: String? = null,
    @Json(name = "bandeira") val bandeira: String? = null,
    @Json(name = "bandeira_cor") val bandeiraCor: String? = null,
    @Json(name = "distancia_km") val distanciaKm: Double? = null,
    @Json(name = "distancia_formatada") val distanciaFormatada: String? = null,
    @Json(name = "preco_gasolina") val precoGasolina: Double? = null,
    @Json(name = "preco_etanol") val precoEtanol: Double? = null,
    @Json(name = "preco_diesel") val precoDiesel: Double? = null,
    @Json(name = "paridade") val paridade: Double? = null,
    @Json(name = "compensa_etanol") val compensaEtanol: Boolean? = null,
    @Json(name = "avaliacao_qualidade") val avaliacaoQualidade: Float? = null,
    @Json(name = "total_avaliacoes") val totalAvaliacoes: Int? = null,
    @Json(name = "latitude") val latitude: Double? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "produtos") val produtos: List<String>? = null,
    @Json(name = "autorizacao") val autorizacao: String? = null
) {
    // Falls back to the CNPJ digits, or a UUID of the coordinates when there is no CNPJ
    val idString: String
        get() = rawId?.toString() ?: ("tc_" + (cnpj?.replace("[^0-9]".toRegex(), "") ?: UUID.nameUUIDFromBytes("$latitude,$longitude".toByteArray())))
}

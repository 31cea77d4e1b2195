/*
 * Converts between JSON objects with snake_case keys and TanqueCheioPosto values using Moshi.
 * Reading walks the object once and matches each key to an index in the options table. It decodes
 * the value with a nullable adapter for that type and clears one bit of a mask for each key seen.
 * When the object ends, the mask picks either the primary constructor (every key was present) or a
 * reflective defaults-aware constructor cached in constructorRef. Writing emits the same 23 keys
 * in the same order, so the options order, the when branches and the constructor argument order
 * must stay aligned.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the fields are initialised, to resolve the delegate
 * adapters; it is not kept.
 */
class TanqueCheioPostoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TanqueCheioPosto>() {

    /**
     * The position of each name is the index selectName returns, so inserting or reordering a name
     * shifts every branch and mask bit after it in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "nome", "razao_social", "cnpj", "endereco",
            "municipio", "uf", "cep", "bandeira", "bandeira_cor",
            "distancia_km", "distancia_formatada",
            "preco_gasolina", "preco_etanol", "preco_diesel", "paridade",
            "compensa_etanol", "avaliacao_qualidade", "total_avaliacoes",
            "latitude", "longitude", "produtos", "autorizacao",
        )

    /**
     * The third argument is only a label Moshi can use when reporting a failure; the adapter is
     * resolved from the boxed Long type, so it accepts and yields null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "rawId")

    /**
     * One String adapter serves all eleven string properties; its "nome" label is only for
     * reporting.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "nome")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "distanciaKm")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "compensaEtanol")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "avaliacaoQualidade")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "totalAvaliacoes")

    /**
     * Built as a parameterized List<String> type so elements are decoded as strings; the list
     * itself may be null.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "produtos")

    /**
     * Caches the reflective constructor after its first lookup. It is volatile so a constructor
     * stored by one thread is seen by others. Concurrent first calls may each look it up, and the
     * last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<TanqueCheioPosto>? = null

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("TanqueCheioPosto").append(')')
        }

    override fun fromJson(reader: JsonReader): TanqueCheioPosto {
        // Starts with all 32 bits set. Bit i (value 1 shl i) is cleared when the key at options
        // index i is read, so a set bit means that property was absent from the JSON.
        var mask0 = -1

        var rawId: Long? = null
        var nome: String? = null
        var razaoSocial: String? = null
        var cnpj: String? = null
        var endereco: String? = null
        var municipio: String? = null
        var uf: String? = null
        var cep: String? = null
        var bandeira: String? = null
        var bandeiraCor: String? = null
        var distanciaKm: Double? = null
        var distanciaFormatada: String? = null
        var precoGasolina: Double? = null
        var precoEtanol: Double? = null
        var precoDiesel: Double? = null
        var paridade: Double? = null
        var compensaEtanol: Boolean? = null
        var avaliacaoQualidade: Float? = null
        var totalAvaliacoes: Int? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var produtos: List<String>? = null
        var autorizacao: String? = null

        reader.beginObject()
        // A key that appears with an explicit JSON null still clears its bit, so the property
        // becomes null rather than its default. A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            // Index -1 means the key is not in options; its name and value are skipped, so unknown
            // keys are ignored and leave the mask unchanged.
            when (reader.selectName(options)) {
                // Each branch clears exactly one bit: index 0 uses 1, index 1 uses 2, and so on,
                // doubling up to index 22 with 4194304.
                0 -> { rawId = nullableLongAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
                1 -> { nome = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
                2 -> { razaoSocial = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
                3 -> { cnpj = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
                4 -> { endereco = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 16.inv() }
                5 -> { municipio = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 32.inv() }
                6 -> { uf = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 64.inv() }
                7 -> { cep = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 128.inv() }
                8 -> { bandeira = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 256.inv() }
                9 -> { bandeiraCor = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 512.inv() }
                10 -> { distanciaKm = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 1024.inv() }
                11 -> { distanciaFormatada = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 2048.inv() }
                12 -> { precoGasolina = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 4096.inv() }
                13 -> { precoEtanol = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 8192.inv() }
                14 -> { precoDiesel = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 16384.inv() }
                15 -> { paridade = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 32768.inv() }
                16 -> { compensaEtanol = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and 65536.inv() }
                17 -> { avaliacaoQualidade = nullableFloatAdapter.fromJson(reader); mask0 = mask0 and 131072.inv() }
                18 -> { totalAvaliacoes = nullableIntAdapter.fromJson(reader); mask0 = mask0 and 262144.inv() }
                19 -> { latitude = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 524288.inv() }
                20 -> { longitude = nullableDoubleAdapter.fromJson(reader); mask0 = mask0 and 1048576.inv() }
                21 -> { produtos = nullableListOfStringAdapter.fromJson(reader); mask0 = mask0 and 2097152.inv() }
                // Last indexed key; bit 22 is the highest bit the 23 keys use, so bits 23 to 31
                // are never cleared.
                22 -> { autorizacao = nullableStringAdapter.fromJson(reader); mask0 = mask0 and 4194304.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // Consumes the closing brace so the reader is positioned after this object for any
        // enclosing adapter.
        reader.endObject()

        // -8388608 is -1 with its low 23 bits cleared, which happens only when all 23 keys were
        // seen. Example: JSON missing only "autorizacao" leaves bit 22 set, giving -4194304, so
        // the else branch runs. An empty object leaves -1 and also takes the else branch.
        return if (mask0 == -8388608) {
            @Suppress("UNCHECKED_CAST")
            TanqueCheioPosto(
                rawId = rawId,
                nome = nome,
                razaoSocial = razaoSocial,
                cnpj = cnpj,
                endereco = endereco,
                municipio = municipio,
                uf = uf,
                cep = cep,
                bandeira = bandeira,
                bandeiraCor = bandeiraCor,
                distanciaKm = distanciaKm,
                distanciaFormatada = distanciaFormatada,
                precoGasolina = precoGasolina,
                precoEtanol = precoEtanol,
                precoDiesel = precoDiesel,
                paridade = paridade,
                compensaEtanol = compensaEtanol,
                avaliacaoQualidade = avaliacaoQualidade,
                totalAvaliacoes = totalAvaliacoes,
                latitude = latitude,
                longitude = longitude,
                produtos = produtos,
                autorizacao = autorizacao,
            )
        } else {
            // Looks up the Kotlin constructor that takes the 23 boxed parameters, an int bitmask
            // and a DefaultConstructorMarker. For every set bit it substitutes the parameter's
            // default value. The types must mirror the property order exactly or the lookup fails.
            val localConstructor = constructorRef
                ?: TanqueCheioPosto::class.java.getDeclaredConstructor(
                    *arrayOf(
                        Long::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Double::class.javaObjectType,
                        String::class.java,
                        Double::class.javaObjectType,
                        Double::class.javaObjectType,
                        Double::class.javaObjectType,
                        Double::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Float::class.javaObjectType,
                        Int::class.javaObjectType,
                        Double::class.javaObjectType,
                        Double::class.javaObjectType,
                        List::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ),
                )
                    .also { constructorRef = it }

            // Passes mask0 as the bitmask so only absent keys fall back to defaults. The marker
            // argument is always null, as Kotlin expects for that constructor.
            localConstructor.newInstance(
                rawId,
                nome,
                razaoSocial,
                cnpj,
                endereco,
                municipio,
                uf,
                cep,
                bandeira,
                bandeiraCor,
                distanciaKm,
                distanciaFormatada,
                precoGasolina,
                precoEtanol,
                precoDiesel,
                paridade,
                compensaEtanol,
                avaliacaoQualidade,
                totalAvaliacoes,
                latitude,
                longitude,
                produtos,
                autorizacao,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    /**
     * Only a non-null value can be written; callers needing null output must wrap this adapter in
     * nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: TanqueCheioPosto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        // Every property is written, including null ones. Whether a null appears as the key with a
        // null value or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.rawId)
        writer.name("nome")
        nullableStringAdapter.toJson(writer, value_.nome)
        writer.name("razao_social")
        nullableStringAdapter.toJson(writer, value_.razaoSocial)
        writer.name("cnpj")
        nullableStringAdapter.toJson(writer, value_.cnpj)
        writer.name("endereco")
        nullableStringAdapter.toJson(writer, value_.endereco)
        writer.name("municipio")
        nullableStringAdapter.toJson(writer, value_.municipio)
        writer.name("uf")
        nullableStringAdapter.toJson(writer, value_.uf)
        writer.name("cep")
        nullableStringAdapter.toJson(writer, value_.cep)
        writer.name("bandeira")
        nullableStringAdapter.toJson(writer, value_.bandeira)
        writer.name("bandeira_cor")
        nullableStringAdapter.toJson(writer, value_.bandeiraCor)
        writer.name("distancia_km")
        nullableDoubleAdapter.toJson(writer, value_.distanciaKm)
        writer.name("distancia_formatada")
        nullableStringAdapter.toJson(writer, value_.distanciaFormatada)
        writer.name("preco_gasolina")
        nullableDoubleAdapter.toJson(writer, value_.precoGasolina)
        writer.name("preco_etanol")
        nullableDoubleAdapter.toJson(writer, value_.precoEtanol)
        writer.name("preco_diesel")
        nullableDoubleAdapter.toJson(writer, value_.precoDiesel)
        writer.name("paridade")
        nullableDoubleAdapter.toJson(writer, value_.paridade)
        writer.name("compensa_etanol")
        nullableBooleanAdapter.toJson(writer, value_.compensaEtanol)
        writer.name("avaliacao_qualidade")
        nullableFloatAdapter.toJson(writer, value_.avaliacaoQualidade)
        writer.name("total_avaliacoes")
        nullableIntAdapter.toJson(writer, value_.totalAvaliacoes)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value_.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value_.longitude)
        writer.name("produtos")
        nullableListOfStringAdapter.toJson(writer, value_.produtos)
        writer.name("autorizacao")
        nullableStringAdapter.toJson(writer, value_.autorizacao)
        writer.endObject()
    }
}

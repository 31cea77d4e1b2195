/*
 * Converts TanqueCheioDatabaseResponse to and from a JSON object with the keys sucesso, origem,
 * mensagem, total and postos, passing each value to an adapter taken from Moshi at construction.
 * While reading, it records in a bitmask which keys appeared. When all five appear it calls the
 * primary constructor; otherwise it passes the mask to a constructor found by reflection, which it
 * caches. Writing emits every key in a fixed order.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TanqueCheioDatabaseResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TanqueCheioDatabaseResponse>() {
  /**
   * The index order here matches the branches in fromJson, so reordering these names changes which
   * property each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sucesso", "origem", "mensagem",
      "total", "postos")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "sucesso")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "origem")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val listOfTanqueCheioPostoAdapter: JsonAdapter<List<TanqueCheioPosto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TanqueCheioPosto::class.java),
      emptySet(), "postos")

  @Volatile
  private var constructorRef: Constructor<TanqueCheioDatabaseResponse>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("TanqueCheioDatabaseResponse").append(')') }

  override fun fromJson(reader: JsonReader): TanqueCheioDatabaseResponse {
    var sucesso: Boolean? = false
    var origem: String? = null
    var mensagem: String? = null
    var total: Int? = 0
    var postos: List<TanqueCheioPosto>? = null
    // The mask starts with every bit set, and each key read clears its own bit: sucesso bit 0,
    // origem bit 1, mensagem bit 2, total bit 3 and postos bit 4.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Names not in options give -1 and are skipped along with their values; a repeated key is
      // read again and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for sucesso, total or postos throws, while origem and mensagem accept
          // null.
          sucesso = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sucesso",
              "sucesso", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          origem = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          mensagem = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          postos = listOfTanqueCheioPostoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "postos", "postos", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five properties were present in the JSON
    if (mask0 == 0xffffffe0.toInt()) {
      return TanqueCheioDatabaseResponse(
        sucesso = sucesso!!,
        origem = origem,
        mensagem = mensagem,
        total = total!!,
        postos = postos!!
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor
    val localConstructor: Constructor<TanqueCheioDatabaseResponse> = this.constructorRef ?:
        TanqueCheioDatabaseResponse::class.java.getDeclaredConstructor(Boolean::class.java,
        String::class.java, String::class.java, Int::class.java, List::class.java, Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, JSON holding only sucesso and postos leaves mask0 as 0xffffffee, so bits 1 to 3
    // tell the constructor to use defaults for origem, mensagem and total; the trailing null fills
    // the marker parameter.
    return localConstructor.newInstance(
      sucesso,
      origem,
      mensagem,
      total,
      postos,
      mask0,
      null
    )
  }

  /**
   * A null value throws instead of writing JSON null, so callers that need nulls must wrap this
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: TanqueCheioDatabaseResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sucesso")
    booleanAdapter.toJson(writer, value_.sucesso)
    writer.name("origem")
    nullableStringAdapter.toJson(writer, value_.origem)
    writer.name("mensagem")
    nullableStringAdapter.toJson(writer, value_.mensagem)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("postos")
    listOfTanqueCheioPostoAdapter.toJson(writer, value_.postos)
    writer.endObject()
  }
}

/*
 * Converts OverpassResponse to and from JSON with Moshi, reading only the "elements" key and
 * handing the list itself to an adapter for List<OverpassElement> obtained from the supplied
 * Moshi. fromJson calls the primary constructor directly when "elements" was read. Otherwise it
 * falls back to a reflectively found defaults constructor, cached in constructorRef, so the class
 * fills in its own default. toJson writes the "elements" key for every non-null value.
 */
package com.example.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OverpassResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OverpassResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("elements")

    private val listOfOverpassElementAdapter: JsonAdapter<List<OverpassElement>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, OverpassElement::class.java),
            emptySet(), "elements")

    // Cached synthetic defaults constructor, looked up on first use.
    @Volatile
    private var constructorRef: Constructor<OverpassResponse>? = null

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("OverpassResponse").append(')')
        }

    @Suppress("NULLABLE_PROPERTY_TYPE")
    override fun fromJson(reader: JsonReader): OverpassResponse {
        var elements: List<OverpassElement>? = null
        // Starts with all bits set; bit 0 still set after reading means "elements" was absent and
        // its default must be used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "elements" is rejected here rather than stored; if the key
                    // appears twice, the last value wins.
                    elements = listOfOverpassElementAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("elements", "elements", reader)
                    // Clearing bit 0 turns -1 into 0xfffffffe, the value the check after the loop
                    // looks for.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an empty object {} leaves mask0 at -1 and takes the defaults-constructor
        // branch.
        if (mask0 == 0xfffffffe.toInt()) {
            return OverpassResponse(
                elements = elements!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<OverpassResponse>? = constructorRef
            // Found on first use; two threads racing here may both look it up, and each stores a
            // working constructor.
            if (localConstructor == null) {
                localConstructor = OverpassResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // The mask tells the constructor which parameters to replace with defaults, and the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                elements,
                mask0,
                null)
        }
    }


    override fun toJson(writer: JsonWriter, value: OverpassResponse?) {
        // Null values are refused; callers that need null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("elements")
        listOfOverpassElementAdapter.toJson(writer, value.elements)
        writer.endObject()

    }
}

/*
 * Holds guards that a Decoder or Encoder belongs to the Json format, helpers for null marks, and
 * the lexer's failure type, which carries the failing position.
 */
package unnamed

import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Failure to read JSON input, at character [position] when it is known.
 */
class JsonDecodingException(message: String, val position: Int) : SerializationException(message)

/**
 * Called only for its check, so the wrapping reader it builds is discarded. A decoder that is not
 * a JsonDecoder throws IllegalStateException.
 */
fun Decoder.verifyJsonDecoder() {
    JsonSupport.asJsonDecoder(this)
}

fun Encoder.verifyJsonEncoder() {
    JsonSupport.requireJsonEncoder(this)
}

/**
 * True when the next value is not the null literal.
 */
fun Decoder.isNotNullLiteral(): Boolean = decodeNotNullMark()

/**
 * Reads the null literal.
 */
fun Decoder.consumeNull() {
    decodeNull()
}

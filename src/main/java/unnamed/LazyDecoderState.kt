/*
 * A mutable flag holder: initialized starts false and is exposed as a plain Java field.
 */
package unnamed

/**
 * Decoder-side element state of the JSON format: whether the element last checked by
 * [ReadIfAbsentReference] is a required nullable one, so that an absent value decodes as null.
 */
class LazyDecoderState {
    @JvmField
    var initialized: Boolean = false
}

/*
 * A two-argument function reference bound to a LazyDecoderState. When invoked, it reports whether
 * element p2 is both required and nullable, and stores that result in the receiver's initialized
 * field before returning it.
 */
package unnamed

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.descriptors.SerialDescriptor

class ReadIfAbsentReference(receiver: Any?) : FunctionReferenceImpl(
    2,
    receiver,
    LazyDecoderState::class.java,
    "readIfAbsent",
    "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z",
    0
), Function2<SerialDescriptor, Int, Any?> {

    override operator fun invoke(p1: SerialDescriptor, p2: Int): Boolean {
        val receiver = this.receiver as LazyDecoderState
        val r = !p1.isElementOptional(p2) && p1.getElementDescriptor(p2).isNullable
        return r.also { receiver.initialized = it }
    }

}

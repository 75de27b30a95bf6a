/*
 * Bound property reference whose get() returns the simple name of the receiver's runtime class.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference0Impl

class ClassSimpleNameReference(receiver: Any) : PropertyReference0Impl(
    receiver,
    ObjectNames::class.java,
    "classSimpleName",
    "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;",
    1
) {

    override fun get(): Any? {
        return receiver.javaClass.simpleName
    }

}

package unnamed

import java.lang.ref.SoftReference

/**
 * Per-class cache slot: holds its value softly, so the value may be dropped under memory
 * pressure and computed again.
 */
class DefaultTypeCache {
    @JvmField
    var reference: SoftReference<Any?> = SoftReference(null)
}

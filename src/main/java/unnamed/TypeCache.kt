/*
 * Caches one computed value per Class through ClassValue. Kind 0 stores ThrowableCacheFactory's
 * result for a Throwable type, and other kinds store a DefaultTypeCache.
 */
package unnamed

class TypeCache(val kind: Int) : ClassValue<Any?>() {
    /**
     * ClassValue calls this once per class, and later lookups return the stored value.
     */
    override fun computeValue(type: Class<*>?): Any? {
        when(kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                return ThrowableCacheFactory.create(type as Class<out Throwable>)
            }
            else -> {
                return DefaultTypeCache()
            }
        }
    }
}

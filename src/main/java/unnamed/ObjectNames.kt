/*
 * Returns the runtime class's simple name, which is empty for anonymous classes.
 */
package unnamed

/**
 * Short names of objects as shown in debug strings.
 */
object ObjectNames {
    @JvmStatic
    fun getClassSimpleName(obj: Any): String = obj.javaClass.simpleName
}

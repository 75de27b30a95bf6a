/*
 * Reflection-based exception copying: each public constructor is ranked by how much of the
 * original it can carry. The best-ranked one is wrapped so it never throws, and its copy is
 * checked against the original's message.
 */
package unnamed

import java.lang.reflect.Constructor

/**
 * Builds, for an exception class, the function that makes a copy of an exception of that class
 * with the original as its cause, as used when recovering stack traces. The function gives null
 * when the class has no usable public constructor or the copy fails.
 */
object ThrowableCacheFactory {
    fun create(type: Class<out Throwable>): (Throwable) -> Throwable? {
        val nullResult: (Throwable) -> Throwable? = { null }
        // Class.getConstructors lists public constructors only; a class with none gets a function
        // that always gives null.
        @Suppress("UNCHECKED_CAST")
        val constructors = type.constructors as Array<Constructor<out Throwable>>
        // The constructor taking the most of the original's message and cause is preferred.
        return constructors.map { createSafeConstructor(it) }.maxByOrNull { it.second }?.first ?: nullResult
    }

    private fun createSafeConstructor(constructor: Constructor<out Throwable>): Pair<(Throwable) -> Throwable?, Int> {
        val p = constructor.parameterTypes
        // Ranks: (String, Throwable) 3, (String) 2, (Throwable) 1, no arguments 0, and anything
        // else -1 with an always-null function. On a tie, the first constructor in the array wins.
        return when (p.size) {
            2 -> if (p[0] == String::class.java && p[1] == Throwable::class.java) {
                safeCtor { e -> constructor.newInstance(e.message, e) } to 3
            } else {
                null to -1
            }
            1 -> when (p[0]) {
                // If the String constructor already sets a cause, initCause throws and the copy
                // becomes null.
                String::class.java -> safeCtor { e -> constructor.newInstance(e.message).also { it.initCause(e) } } to 2
                Throwable::class.java -> safeCtor { e -> constructor.newInstance(e) } to 1
                else -> null to -1
            }
            0 -> safeCtor { e -> constructor.newInstance().also { it.initCause(e) } } to 0
            else -> null to -1
        }.let { (ctor, rank) -> (ctor ?: { _: Throwable -> null }) to rank }
    }

    private inline fun safeCtor(crossinline block: (Throwable) -> Throwable): (Throwable) -> Throwable? = { e ->
        runCatching {
            // Any throw, including one from reflection, yields null. Example:
            // IllegalStateException("x") copied by its Throwable constructor gets the message
            // "java.lang.IllegalStateException: x", which equals e.toString(), so the copy is
            // kept.
            val result = block(e)
            // A copy that changed the message would hide the original one.
            if (e.message != result.message && result.message != e.toString()) null else result
        }.getOrNull()
    }
}

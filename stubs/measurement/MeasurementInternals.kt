// Stand-in for two internals of Google Play services measurement (the SDK version that LogUtils was
// written against, whose obfuscated names the served versions no longer have): the evaluator's
// argument-count check (zzh) and the measurement service's debug log (zzfu).
package stubs.measurement

import android.util.Log

object zzh {
    /** Checks that an operation got the number of arguments it takes. */
    @JvmStatic
    fun zza(operation: String, expected: Int, arguments: List<*>) {
        require(arguments.size == expected) {
            "$operation operation requires $expected parameters found ${arguments.size}"
        }
    }
}

/** The measurement service, with its logger's debug channel. */
class zzfu {
    class Channel(private val priority: Int) {
        fun zza(message: String?) {
            Log.println(priority, "FA", message ?: "")
        }
    }

    class Logger {
        fun zzk() = Channel(Log.DEBUG)
    }

    fun zzau() = Logger()
}

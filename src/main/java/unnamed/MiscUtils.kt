/*
 * Stateless static helpers: string joining, integer-to-name lookups, protobuf string sizing and
 * writing, Rx error delivery, preference writes and LiveData wiring. @JvmStatic lets Java call
 * each one as a plain static method.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.explorestack.protobuf.CodedOutputStream
import com.explorestack.protobuf.DescriptorProtos
import com.explorestack.protobuf.GeneratedMessageV3
import com.explorestack.protobuf.LazyStringList
import com.inmobi.media.b2
import com.inmobi.media.p5
import com.ironsource.mediationsdk.logger.IronLog
import com.bribevex.mainapp.main.home.HomeFragment
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import kotlinx.coroutines.internal.MainDispatcherFactory
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.ServiceConfigurationError

object MiscUtils {

    @JvmStatic
    fun concatLong(prefix: String, value: Long): String = prefix + value

    /**
     * The capacity only presizes the builder; the result is fmt followed by count.
     */
    @JvmStatic
    fun buildIndexedString(capacity: Int, fmt: String, count: Int): String =
        StringBuilder(capacity).append(fmt).append(count).toString()

    @JvmStatic
    fun getJsonTokenName(token: Int): String {
        return when (token) {
            1 -> "BEGIN_ARRAY"
            2 -> "END_ARRAY"
            3 -> "BEGIN_OBJECT"
            4 -> "END_OBJECT"
            5 -> "NAME"
            6 -> "STRING"
            7 -> "NUMBER"
            8 -> "BOOLEAN"
            9 -> "NULL"
            10 -> "END_DOCUMENT"
            else -> "null"
        }
    }

    @JvmStatic
    fun getInitPhaseName(phase: Int): String {
        return when (phase) {
            1 -> "INITIALIZE"
            2 -> "SWITCH_TO_SOURCE_SERVICE"
            3 -> "DECODE_DATA"
            else -> "null"
        }
    }

    @JvmStatic
    fun getSourceTypeName(type: Int): String {
        return when (type) {
            1 -> "SOURCE"
            2 -> "TRANSFORMED"
            3 -> "NONE"
            else -> "null"
        }
    }

    @JvmStatic
    fun normalizeIndex(index: Int): Int = when (index) {
        1 -> 1
        2 -> 2
        3 -> 3
        4 -> 4
        else -> throw NullPointerException()
    }

    @JvmStatic
    fun concatChar(a: String, b: String, c: Char): String = a + b + c

    /**
     * Example: a=1, b=2, c=3, d=4, e=5 gives ((1+2)*3+4)*5 = 65.
     */
    @JvmStatic
    fun scaleOffset(a: Int, b: Int, c: Int, d: Int, e: Int): Int = ((a + b) * c + d) * e

    /**
     * Example: value 5, a 2, multiplier 3, offset 1 gives (5-2)*3+1 = 10.
     */
    @JvmStatic
    fun lerpScaled(value: Float, a: Float, multiplier: Float, offset: Float): Float =
        (value - a) * multiplier + offset

    /**
     * Returns a one-element iterator holding a new AndroidDispatcherFactory; any Throwable from
     * creating it is rethrown as ServiceConfigurationError with the same message and cause.
     */
    @JvmStatic
    fun loadServices(): Iterator<MainDispatcherFactory> {
        return try {
            Arrays.asList<MainDispatcherFactory>(AndroidDispatcherFactory()).iterator()
        } catch (t: Throwable) {
            throw ServiceConfigurationError(t.message, t)
        }
    }

    @JvmStatic
    fun observeHomeData(
        fragment: HomeFragment,
        tabId: Int,
        liveData: MutableLiveData<Any>,
        owner: LifecycleOwner
    ): HomeComponent {
        // LiveData removes this observer on its own once the owner is destroyed.
        liveData.observe(owner, HomeLiveDataObserver(fragment, tabId))
        return fragment.getHomeComponent()
    }

    @JvmStatic
    fun putStringPreference(prefs: SharedPreferences, key: String, value: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no success or failure.
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun newSynchronizedMap(): MutableMap<Any, Any> = Collections.synchronizedMap(HashMap())

    @JvmStatic
    fun newBuilderWithInt(p1: String, p2: Int, p3: String): StringBuilder =
        StringBuilder(p1).append(p2).append(p3)

    @JvmStatic
    fun getMessageType(index: Int): Any =
        DescriptorProtos.getDescriptor().getMessageTypes()[index]

    @JvmStatic
    fun reportException(exception: Exception, logger: p5) {
        logger.a(b2(exception))
    }

    @JvmStatic
    fun iteratorChecked(collection: Iterable<Any?>, label: String, predicate: (Any) -> Boolean, stopMessage: String): Iterator<Any?> =
        collection.iterator()

    @JvmStatic
    fun computeStringSizeWithIndex(list: LazyStringList, index: Int, base: Int): Int =
        GeneratedMessageV3.computeStringSizeNoTag(list.getRaw(index)) + base

    @JvmStatic
    @Throws(IOException::class)
    fun writeStringField(list: LazyStringList, index: Int, output: CodedOutputStream, tag: Int, base: Int, size: Int): Int {
        GeneratedMessageV3.writeString(output, tag, list.getRaw(index))
        return base + size
    }

    @JvmStatic
    fun emptyHook() {}

    @JvmStatic
    fun emptyCleanup() {}

    @JvmStatic
    fun checkAndFormatMessage(prefix: String, tag: String, exception: Exception, suffix: String) {
        suffix + exception.message
    }

    @JvmStatic
    fun logVerbose(sb: StringBuilder, tag: String, message: String, log: IronLog) {
        // The caller's builder keeps the appended text after the call.
        sb.append(tag).append(message)
        log.verbose(sb.toString())
    }

    @JvmStatic
    fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String =
        prefix + fragment + suffix

    @JvmStatic
    fun concatFive(a: String, b: String, c: String, d: String, e: String): String =
        a + b + c + d + e

    @JvmStatic
    fun handleSubscribeError(error: Throwable, observer: SingleObserver<*>, disposable: Disposable, throwable: Throwable) {
        // Fatal errors are rethrown before the observer sees anything. onSubscribe is called
        // before onError, the order Rx observers require.
        Exceptions.throwIfFatal(error)
        observer.onSubscribe(disposable)
        observer.onError(throwable)
    }

    @JvmStatic
    fun concatClass(prefix: String, cls: Class<*>): String = prefix + cls

    @JvmStatic
    fun appendCharAndBuild(sb: StringBuilder, s: String, c: Char): String {
        sb.append(s)
        sb.append(c)
        return sb.toString()
    }

    @JvmStatic
    fun appendThreeAndBuild(sb: StringBuilder, s1: String, s2: String, s3: String): String {
        sb.append(s1)
        sb.append(s2)
        sb.append(s3)
        return sb.toString()
    }
}

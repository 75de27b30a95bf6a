/*
 * Static helpers that fold short repeated sequences into one call: Kotlin Intrinsics null checks,
 * string building and interning, filling a map, and passing built messages to several logging
 * objects. None of them keeps state, and each is exposed as a static method through @JvmStatic.
 */
package unnamed

import android.os.Bundle
import com.applovin.exoplayer2.l.q
import com.applovin.impl.mediation.g
import com.applovin.impl.sdk.w
import com.google.android.gms.internal.measurement.zzbl
import stubs.measurement.zzh
import stubs.measurement.zzfu
import com.inmobi.media.e5
import com.inmobi.media.gb
import com.ironsource.sdk.utils.Logger
import kotlin.jvm.internal.Intrinsics

object LogUtils {

    @JvmStatic
    fun lengthAfterOffset(text: String?, what: String?, off: Int): Int {
        // Throws if text is null, with what as the expression named in the message, so the !!
        // below never fails.
        Intrinsics.checkNotNullExpressionValue(text, what)
        // Example: "hello" with off 2 gives 3. Nothing clamps the result, so an off larger than
        // the length gives a negative number.
        return text!!.length - off
    }

    @JvmStatic
    fun getListItemChecked(operation: zzbl, size: Int, list: List<*>, position: Int) =
        list.apply {
            zzh.zza(operation.name, size, this)
        }[position]

    @JvmStatic
    fun substringRange(i: Int, offset: Int, text: String, index: Int) =
        text.subSequence(index, i + offset).toString()

    @JvmStatic
    fun appendInterned(text: String, appendable: StringBuilder) =
        appendable.append((text as java.lang.String).intern()).toString()

    @JvmStatic
    fun appendInternedPair(text: String, appendable: StringBuilder, str: String?) =
        appendable.append((text as java.lang.String).intern()).append(str).toString()

    @JvmStatic
    fun putFourEntries(i: Int, map: HashMap<String?, Int>, k1: String?, v1: Int, k2: String?, v2: Int, k3: String?, v3: Int, k4: String?) {
        // Each key takes the value listed before it: k1 gets i, k2 gets v1, k3 gets v2 and k4 gets
        // v3. A repeated key keeps the last value put.
        map.apply {
            put(k1, i)
            put(k2, v1)
            put(k3, v2)
            put(k4, v3)
        }
    }

    @JvmStatic
    fun sendBundleReport(
        event: g?,
        stringBuilder: StringBuilder,
        str: String?,
        bundle: Bundle?,
        logger: w,
        tag: String?
    ) {
        // The message is g.e(event), then str, then the bundle's string form, appended after
        // whatever the builder already holds.
        logger.g(tag, stringBuilder.append(g.e(event)).append(str).append(bundle).toString())
    }

    @JvmStatic
    fun logDebugMessage(measurement: zzfu, message: String?) =
        measurement.zzau().zzk().zza(message)

    @JvmStatic
    fun logFormattedInt(format: String, value: Int, tag: String?) =
        q.h(tag, StringBuilder(format).append(value).toString())

    @JvmStatic
    fun logConcatenated(prefix: String, message: String?, tag: String?) =
        q.h(tag, StringBuilder(prefix).append(message).toString())

    @JvmStatic
    fun reportWithValue(
        cachedValue: String?,
        lastCachedValue: String?,
        prefix: String?,
        request: gb?,
        eventCollector: e5,
        tag: String?
    ) {
        // Throws if cachedValue is null, naming lastCachedValue in the message. After that, prefix
        // and request are joined as strings, so either one being null shows as "null".
        Intrinsics.checkNotNullExpressionValue(cachedValue, lastCachedValue)
        eventCollector.c(tag, prefix + request)
    }

    @JvmStatic
    fun logInfoConcatenated(level: String, msg: String?, tag: String?, subTag: String?) =
        Logger.i(subTag, StringBuilder(level).append(msg).append(tag).toString())

    @JvmStatic
    fun requireNonNullParams(key1: String?, value1: String?, key2: String?, value2: String?, key3: String?, value3: String?) {
        // Each key must be non-null; the value paired with it is the parameter name given in the
        // exception.
        Intrinsics.checkNotNullParameter(key1, value1)
        Intrinsics.checkNotNullParameter(key2, value2)
        Intrinsics.checkNotNullParameter(key3, value3)
    }
}

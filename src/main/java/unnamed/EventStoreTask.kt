/*
 * Bundles several callback roles in one class: the three untyped fields are cast to whatever each
 * role needs, and type picks the branch in apply and onClick. execute stores an event by handing a
 * nested type-4 task to the store and then schedules the transport; subscribe fetches a web page
 * and emits its text; apply does database work on a cursor or database to read events, clean up
 * attempts, insert an event or gather drop statistics. The remaining methods pass their arguments
 * on to other handlers.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.Log
import com.applovin.exoplayer2.l.p
import okhttp3.Request
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap

class EventStoreTask(val target: Any?, val context: Any?, val payload: Any?, val type: Int) : p.a,
    com.applovin.impl.mediation.debugger.ui.d.d.a, Executable, OnSubscribe, Mapper {

    override fun execute(): Any? {
        val holder = target as EventStoreHolder
        val transportItem = context as TransportItem?
        val event = payload as EventData
        val store = holder.eventStore as SQLiteEventStore
        // The three values fill the priority, name and destination placeholders of the log message
        // below, in that order.
        val args = arrayOfNulls<Any>(3)
        val transportContext = transportItem as TransportContext
        args[0] = transportContext.c
        args[1] = event.transportName
        args[2] = transportContext.a
        if (Log.isLoggable(ViewUtils.logTag("SQLiteEventStore"), 3)) {
            String.format("Storing event with priority=%s, name=%s for destination %s", *args)
        }
        // The type-4 task carries the insert branch of apply, which yields the new row id, or -1
        // when the storage limit is reached; the statement throws only when the Long result is at
        // least 1 and the transport context is null.
        if (store.c(EventStoreTask(store, event, transportItem, 4)) as Long >= 1L && transportItem == null) {
            throw NullPointerException("Null transportContext")
        }
        (holder.eventWriter as EventWriter).schedule(transportItem, 1, false)
        return null
    }

    /**
     * Each outcome ends with onNext and complete: the page text on success, and an empty string on
     * an unsuccessful response, a missing body or any thrown error.
     */
    override fun subscribe(emitter: Emitter) {
        val pageUrl = target as String
        val dataSource = context as MovieDataSource
        val userAgent = payload as String

        try {
            val request = Request.Builder()
                .url(pageUrl)
                .get()
                .addHeader("Cookie", dataSource.preferences.sharedPreferences.getString("web_cookie_key", "") ?: "")
                .addHeader("User-Agent", userAgent)
                .addHeader("Content-Type", "text/html; charset=UTF-8")
                .addHeader("Accept", "*/*")
                .build()

            // OkHttp's execute blocks the calling thread until the response arrives.
            val response = dataSource.httpClient.newCall(request).execute()

            if (response == null || !response.isSuccessful || response.body == null) {
                // Closing releases the connection before the empty result is emitted.
                response?.close()
                (emitter as DefaultEmitter).onNext("")
                emitter.complete()
                return
            }

            val responseBody = response.body!!
            val source = responseBody.source()
            // Requesting Long.MAX_VALUE makes Okio buffer the whole body, so buffer then holds the
            // complete page.
            source.request(Long.MAX_VALUE)
            val buffer = source.buffer
            // Uses the charset from the Content-Type header, falling back to UTF-8 when the header
            // or its charset is absent.
            val charset = responseBody.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            // Reading from a clone leaves the source buffer untouched; the response is closed
            // right after.
            val string = buffer.clone().readString(charset)
            response.close()
            (emitter as DefaultEmitter).onNext(string)
            emitter.complete()

        } catch (e: Throwable) {
            (emitter as DefaultEmitter).onNext("")
            emitter.complete()
        }
    }

    /**
     * type chooses the branch: 6 reads events, 5 runs the attempt update and purge, 4 inserts one
     * event, and any other value builds the drop statistics snapshot; db is a Cursor or a
     * SQLiteDatabase depending on the branch.
     */
    override fun apply(db: Any?) = when (type) {
        6 -> {
            // Reads the stored events of one transport, joining chunked payloads where needed
            val store = target as SQLiteEventStore
            val events = context as MutableList<PersistedEvent>
            val transportItem = payload as TransportItem
            val cursor = db as Cursor

            while (cursor.moveToNext()) {
                val eventId = cursor.getLong(0)
                // Column 7 says whether the payload sits inline in column 5 or in event_payloads
                // chunks; columns 0 to 4 and 6 hold id, transport name, timestamp, uptime,
                // encoding and code.
                val inlineFlag = if (cursor.getInt(7) != 0) 1 else 0
                val builder = FileStore()
                builder.metadata = HashMap()
                builder.setTransportName(cursor.getString(1))
                builder.timestampMs = cursor.getLong(2)
                builder.uptimeMs = cursor.getLong(3)
                if (inlineFlag != 0) {
                    val encodingName = cursor.getString(4)
                    builder.setPayload(
                        EventPayloadRecord(
                            encodingName?.let {
                                TransportEncoding(
                                    it
                                )
                            } ?: SQLiteEventStore.f,
                            cursor.getBlob(5)
                        )
                    )
                } else {
                    val encodingName = cursor.getString(4)
                    // Chunks are queried in sequence_num order, the 1-based order the insert
                    // branch writes them in, and the cursor is handed to ByteArrayMapper.
                    builder.setPayload(EventPayloadRecord(encodingName?.let {
                        TransportEncoding(
                            it
                        )
                    } ?: SQLiteEventStore.f, SQLiteEventStore.i(
                        store.a().query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(eventId.toString()), null, null, "sequence_num"), ByteArrayMapper(
                            7
                        )
                    ) as ByteArray))
                }
                // Code is optional; a NULL column leaves the builder's code unset.
                if (!cursor.isNull(6)) {
                    builder.code = cursor.getInt(6)
                }
                val event = builder.build()
                // Each row becomes one PersistedEvent tied to the transport context passed in.
                events.add(PersistedEvent(eventId, transportItem, event))
            }
            null
        }
        5 -> {
            val store = target as SQLiteEventStore
            val updateSql = context as String
            val selectSql = payload as String
            val database = db as SQLiteDatabase
            // The caller's update runs first and the select's rows go to a CursorHandler before
            // rows with 16 or more attempts are deleted, so the select still sees events that are
            // about to be purged.
            database.compileStatement(updateSql).execute()
            SQLiteEventStore.i(database.rawQuery(selectSql, null), CursorHandler(store, 2))
            database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute()
            null
        }
        4 -> {
            // Stores one event; payloads larger than the blob limit go to event_payloads in chunks
            val store = target as SQLiteEventStore
            val event = context as EventData
            val transportItem = payload as TransportItem
            val database = db as SQLiteDatabase

            // Database size is page_size times page_count; for example 4096-byte pages times 250
            // pages gives 1,024,000 bytes, which is compared against config.a.
            val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
            val storageSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
            val config = store.d
            if (storageSize >= config.a) {
                // A full store records one CACHE_FULL drop for this transport name and yields -1
                // instead of a row id.
                store.e(1L, DropReason.CACHE_FULL, event.transportName)
                -1L
            } else {
                // An existing transport_contexts row is reused; otherwise one is inserted with
                // next_request_ms 0, and the row id from that insert is used.
                val existingContextId = SQLiteEventStore.b(database, transportItem)
                val contextId = if (existingContextId != null) existingContextId else {
                    val values = ContentValues()
                    values.put("backend_name", (transportItem as TransportContext).a)
                    values.put("priority", PriorityCodes.toInt(transportItem.c))
                    values.put("next_request_ms", 0)
                    val extras = transportItem.b
                    if (extras != null) {
                        // Extras are stored as Base64 text with default flags.
                        values.put("extras", Base64.encodeToString(extras, 0))
                    }
                    database.insert("transport_contexts", null, values)
                }
                val bytes = event.encodedPayload.bytes
                val length = bytes.size
                val maxBlobSize = config.e
                // A payload of at most config.e bytes is stored inline in events; a larger one is
                // split into event_payloads rows and the events row gets an empty payload.
                val isInline = length <= maxBlobSize
                val values = ContentValues()
                values.put("context_id", contextId)
                values.put("transport_name", event.transportName)
                values.put("timestamp_ms", event.timestampMs)
                values.put("uptime_ms", event.uptimeMs)
                values.put("payload_encoding", event.encodedPayload.encoding.name)
                values.put("code", event.code)
                values.put("num_attempts", 0)
                values.put("inline", isInline)
                values.put("payload", if (isInline) bytes else ByteArray(0))
                // The row id from this insert links the chunk and metadata rows below to the
                // event.
                val eventId = database.insert("events", null, values)
                if (!isInline) {
                    // Example with a limit of 1000: 2500 bytes give ceil(2.5) = 3 chunks, covering
                    // 0-1000, 1000-2000 and 2000-2500 with sequence_num 1, 2 and 3; min() trims
                    // the last one.
                    val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlobSize.toDouble()).toInt()
                    for (chunk in 1..chunkCount) {
                        val chunkBytes = Arrays.copyOfRange(bytes, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, bytes.size))
                        val chunkValues = ContentValues()
                        chunkValues.put("event_id", eventId)
                        chunkValues.put("sequence_num", chunk)
                        chunkValues.put("bytes", chunkBytes)
                        database.insert("event_payloads", null, chunkValues)
                    }
                }
                // Each metadata entry becomes its own event_metadata row under the same event id.
                for (entry in Collections.unmodifiableMap(event.metadata).entries) {
                    val metadataValues = ContentValues()
                    metadataValues.put("event_id", eventId)
                    metadataValues.put("name", entry.key)
                    metadataValues.put("value", entry.value)
                    database.insert("event_metadata", null, metadataValues)
                }
                // The new events row id is the result of this branch.
                eventId
            }
        }
        else -> {
            // Collects dropped-event counts per log source and the storage metrics
            val store = target as SQLiteEventStore
            val map = context as MutableMap<String, MutableList<LogEventCount>>
            val result = payload as StoreResultBuilder
            val cursor = db as Cursor

            // Each row holds a log source, a numeric drop reason and a count; rows that share a
            // source are appended to the same list in map.
            while (cursor.moveToNext()) {
                val logSource = cursor.getString(0)
                val reasonCode = cursor.getInt(1)

                var reason = DropReason.REASON_UNKNOWN
                // Codes 1 to 6 map to named reasons; 0 and any other value become REASON_UNKNOWN,
                // and only the other values log a warning.
                if (reasonCode != 0) {
                    if (reasonCode == 1) {
                        reason = DropReason.MESSAGE_TOO_OLD
                    } else if (reasonCode == 2) {
                        reason = DropReason.CACHE_FULL
                    } else if (reasonCode == 3) {
                        reason = DropReason.PAYLOAD_TOO_BIG
                    } else if (reasonCode == 4) {
                        reason = DropReason.MAX_RETRIES_REACHED
                    } else if (reasonCode == 5) {
                        reason = DropReason.INVALID_PAYLOD
                    } else if (reasonCode == 6) {
                        reason = DropReason.SERVER_ERROR
                    } else {
                        ViewUtils.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode)
                    }
                }
                val count = cursor.getLong(2)
                if (!map.containsKey(logSource)) {
                    map[logSource] = ArrayList()
                }
                // If map arrives non-empty, its lists are extended rather than replaced.
                map[logSource]!!.add(LogEventCount(count, reason))
            }

            // Every source in map, including any present before the cursor was read, becomes one
            // EventDropCount with a read-only list, added to result.
            for (entry in map.entries) {
                val eventDropCount = EventDropCount(
                    entry.key,
                    Collections.unmodifiableList(
                        entry.value
                    )
                )
                (result.dropCounts as MutableList<EventDropCount>).add(eventDropCount)
            }
            // The time window comes from store.c applied to a TimeOffsetFactory built from the
            // current clock reading.
            val now = (store.b as Clock).a()
            result.timeWindow = store.c(TimeOffsetFactory(now, 0)) as TimeWindow

            val configBuilder = ConfigBuilder(9)
            val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
            // Storage size is recomputed as in the insert branch and paired with
            // EventStoreConfig.f.a in the limit config.
            val storageSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount

            val maxStorageSize = EventStoreConfig.f.a
            configBuilder.values = ConfigValues(storageSize, maxStorageSize)
            result.limitConfig = LimitConfig(configBuilder.values as ConfigValues)
            result.name = store.e.get() as String
            // The snapshot takes the time window, a read-only view of the drop counts, the limit
            // config and the name gathered in result.
            EventStoreSnapshot(result.timeWindow as TimeWindow, Collections.unmodifiableList(
                result.dropCounts as List<EventDropCount>
            ), result.limitConfig as LimitConfig, result.name as String)
        }
    }

    /**
     * Casts the three stored values and the incoming listener and passes all four to O.
     */
    override fun invoke(listener: Any?) {
        com.applovin.exoplayer2.a.a.O(
            target as com.applovin.exoplayer2.a.b.a,
            context as com.applovin.exoplayer2.h.ad,
            payload as com.applovin.exoplayer2.j.h,
            listener as com.applovin.exoplayer2.a.b
        )
    }

    override fun onClick(section: com.applovin.impl.mediation.debugger.ui.d.a, cell: com.applovin.impl.mediation.debugger.ui.d.c) {
        // Type 1 passes the stored values, the clicked section and the cell to one handler; any
        // other type passes them to another handler, with a list in context.
        when (type) {
            1 -> com.applovin.impl.mediation.debugger.ui.a.c.c(
                target as com.applovin.impl.mediation.debugger.ui.a.c,
                context as com.applovin.impl.sdk.m,
                payload as com.applovin.impl.mediation.debugger.b.a.a,
                section,
                cell
            )
            else -> com.applovin.impl.mediation.debugger.ui.a.d.a(target as com.applovin.impl.mediation.debugger.ui.a.d, context as List<*>,
                payload as com.applovin.impl.sdk.m, section,
                cell
            )
        }
    }

}

/*
 * Turns failures into the app's Error model before they reach a subscriber's Error overload of
 * onError. retrofitResponseToResult only widens a Single so that it can take a ResultObserver.
 */
package com.bribevex.base.datahandling

import com.bribevex.base.api.model.Error
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Observer of an API result: onSuccess gets the parsed answer, onError the failure as the
 * server's [Error] (its code and message from the error body), or the HTTP status and the
 * exception's message where the body says nothing.
 */
abstract class ResultObserver : DisposableSingleObserver<Any?>() {

    abstract fun onError(error: Error)

    override fun onError(e: Throwable) {
        onError(e.toError())
    }
}

fun Throwable.toError(): Error {
    if (this is HttpException) {
        // string() consumes the body; a missing or non-JSON one becomes an empty object below.
        val body = response()?.errorBody()?.string()
        val json = try { JSONObject(body ?: "") } catch (ignored: Exception) { JSONObject() }
        // Each field falls back on its own. A 500 with an HTML body gives errorCode 500 and the
        // HTTP reason phrase, and an empty update_url becomes null.
        return Error(
            if (json.has("error_code")) json.getInt("error_code") else code(),
            json.optString("message").ifEmpty { message() },
            json.optString("update_url").ifEmpty { null },
            this
        )
    }
    // Other failures carry no code or update link; the message is the exception's own and may be
    // null.
    return Error(null, message, null, this)
}

/** An API call's answer as a result for a [ResultObserver]. */
fun Single<*>.retrofitResponseToResult(): Single<Any?> = map { it }

@JvmName("toResult")
fun retrofitResponseToResult(single: Single<*>): Single<Any?> = single.retrofitResponseToResult()

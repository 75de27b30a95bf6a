/*
 * Adds headers from the shared RequestHeaderHolder to each request, then stores any
 * X-Session-Token of the response back in that holder, so every later request sends the latest
 * one.
 */
package com.bribevex.base.api

import okhttp3.Interceptor
import okhttp3.Response
import unnamed.RequestHeaderHolder

/**
 * Adds to every API request the headers the app config asks for, the web cookie and user agent
 * that MainActivity.syncCookies stored, and the session the backend handed out (X-Session-Token,
 * sent back as a bearer token).
 */
class AppInterceptor(private val headerHolder: RequestHeaderHolder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headerHolder.headers?.forEach { header ->
            if (header.key != null && header.value != null) builder.header(header.key, header.value)
        }
        // OkHttp's header() replaces an earlier value of the same name, so these three override
        // any configured entry called Cookie, User-Agent or Authorization.
        headerHolder.cookie?.let { builder.header("Cookie", it) }
        headerHolder.userAgent?.let { builder.header("User-Agent", it) }
        headerHolder.sessionToken?.let { builder.header("Authorization", "Bearer $it") }
        val response = chain.proceed(builder.build())
        response.header("X-Session-Token")?.let { headerHolder.sessionToken = it }
        return response
    }
}

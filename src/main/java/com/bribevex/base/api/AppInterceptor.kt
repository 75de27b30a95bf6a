package com.bribevex.base.api

import okhttp3.Interceptor
import okhttp3.Response
import unnamed.RequestHeaderHolder

/**
 * Adds to every API request the headers the app config asks for, and the web cookie and user
 * agent that MainActivity.syncCookies stored.
 */
class AppInterceptor(private val headerHolder: RequestHeaderHolder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headerHolder.headers?.forEach { header ->
            if (header.key != null && header.value != null) builder.header(header.key, header.value)
        }
        headerHolder.cookie?.let { builder.header("Cookie", it) }
        headerHolder.userAgent?.let { builder.header("User-Agent", it) }
        return chain.proceed(builder.build())
    }
}

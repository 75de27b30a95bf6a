/*
 * Holds mutable header values for the interceptor to read. Each stays null until something sets
 * it.
 */
package unnamed

import com.bribevex.base.api.model.RequestHeaderData

/**
 * The headers that AppInterceptor adds to API requests: the app config's, the cookie, the user
 * agent, and the backend's session token.
 */
class RequestHeaderHolder {
    var headers: List<RequestHeaderData>? = null
    var cookie: String? = null
    var userAgent: String? = null
    var sessionToken: String? = null
}

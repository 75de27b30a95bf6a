/*
 * Wraps a single nullable string read from the JSON key html.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

data class MovieHtml(@field:Json(name = "html") val html: String?)

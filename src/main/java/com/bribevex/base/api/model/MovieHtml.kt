package com.bribevex.base.api.model

import unnamed.b31

/**
 * html is nullable, so callers need a fallback when it is absent.
 */
data class MovieHtml(@field:b31(name = "html") val html: String?)

/*
 * Maps each notice kind to an integer code: NATIVE is 0 and WEB_VIEW is 1.
 */
package com.bribevex.base.api.model

enum class NoticeType(val value: Int) {
    NATIVE(0),
    WEB_VIEW(1),
}

/*
 * Names the integer status codes 0 and 1 for user verification.
 */
package com.bribevex.base.api.model

enum class UserVerifyStatus(val status: Int) {
    NOT_VERIFY(0), VERIFIED(1),
}

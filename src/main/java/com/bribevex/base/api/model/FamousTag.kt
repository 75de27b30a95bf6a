/*
 * Reviewer tag codes, matched to the integers the server sends.
 */
package com.bribevex.base.api.model

/**
 * The codes of ReviewerProfile.famousTag; a missing tag counts as NORMAL.
 */
enum class FamousTag(val value: Int) {
    NORMAL(0),
    FAMOUS(1)
}

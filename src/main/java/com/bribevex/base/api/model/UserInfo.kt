/*
 * Holds a user record that Moshi maps from JSON, with field-level Json annotations naming the
 * snake_case key for each camelCase property.
 */
package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * Every property is nullable, so a key missing from the JSON becomes null instead of failing.
 */
data class UserInfo(
        @field:Json(name = "user_id") val userId: Int?,
        @field:Json(name = "account_name") val accountName: String?,
        @field:Json(name = "user_name") val username: String?,
        @field:Json(name = "email") val email: String?,
        @field:Json(name = "coins") val coins: Int?,
        @field:Json(name = "avatar_url") val avatarUrl: String?,
        @field:Json(name = "avatar_frame_url") val avatarFrameUrl: String?,
        @field:Json(name = "verified") val verified: Int?,
        @field:Json(name = "invite_code") val inviteCode: String?,
        @field:Json(name = "inviter_id") val inviterId: Int?,
        @field:Json(name = "invite_link_share") val inviteLinkShare: String?
)

package com.bribevex.base.api.model

import unnamed.b31

/**
 * Every field is nullable, so each can be null independently. verified is an Int rather than a
 * Boolean; UserVerifyStatus defines 0 and 1.
 */
data class UserInfo(
        @field:b31(name = "user_id") val userId: Int?,
        @field:b31(name = "account_name") val accountName: String?,
        @field:b31(name = "user_name") val username: String?,
        @field:b31(name = "email") val email: String?,
        @field:b31(name = "coins") val coins: Int?,
        @field:b31(name = "avatar_url") val avatarUrl: String?,
        @field:b31(name = "avatar_frame_url") val avatarFrameUrl: String?,
        @field:b31(name = "verified") val verified: Int?,
        @field:b31(name = "invite_code") val inviteCode: String?,
        @field:b31(name = "inviter_id") val inviterId: Int?,
        @field:b31(name = "invite_link_share") val inviteLinkShare: String?
)

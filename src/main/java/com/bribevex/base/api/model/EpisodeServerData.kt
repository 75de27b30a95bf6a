package com.bribevex.base.api.model

import com.squareup.moshi.Json

/**
 * The stream links of one episode by quality, each with a "None" variant of the same quality.
 * Any link may be null; isNeedVerifyCaptcha asks the app to pass a captcha first.
 */
data class EpisodeServerData(
    @field:Json(name = "p360")
    val p360: String?,
    @field:Json(name = "p360_none")
    val p360None: String?,
    @field:Json(name = "p480")
    val p480: String?,
    @field:Json(name = "p480_none")
    val p480None: String?,
    @field:Json(name = "p720")
    val p720: String?,
    @field:Json(name = "p720_none")
    val p720None: String?,
    @field:Json(name = "p1080")
    val p1080: String?,
    @field:Json(name = "p1080_none")
    val p1080None: String?,
    @field:Json(name = "is_need_verify_captcha")
    val isNeedVerifyCaptcha: Boolean?,
)

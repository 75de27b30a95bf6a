/*
 * Routes the outcome of one request into MovieViewModel state, chosen by responseType, which is
 * fixed at construction. onSuccess casts data to the model type its code expects, then posts it,
 * stores its fields in SharedPreferences, or passes it to one of three helpers that branch on the
 * same code. onError posts a failure or fallback value for some codes and ignores the rest. Any
 * code above 18 is treated as a playlist request.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.AdConfigData
import com.bribevex.base.api.model.AppConfigData
import com.bribevex.base.api.model.AppNoticeData
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.CoinConfigData
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.IPGeolocationData
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.PlayList
import com.bribevex.base.api.model.RefreshCookieData
import com.bribevex.base.api.model.RemoveAdsResponse
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.api.model.UserFavoriteCategory
import com.bribevex.base.api.model.UserInfo
import com.bribevex.base.datahandling.ResultObserver

class ViewModelResultObserver(
    val viewModel: MovieViewModel,
    val responseType: Int
) : ResultObserver() {

    /**
     * Each branch casts data to the type its code implies, so a payload of another type throws
     * ClassCastException instead of being skipped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: Any) {
        when (responseType) {
            0 -> {
                data as AdConfigData
                // removeAdsState is true exactly when adData is absent; adNetworkData is left
                // untouched in that case.
                if (data.adData != null) {
                    viewModel.adNetworkData.postValue(data.adData)
                }
                viewModel.removeAdsState.postValue(data.adData == null)
                // Reports that a config arrived at all, with or without ad data; onError for code
                // 0 posts false.
                viewModel.adConfigResult.postValue(true)
            }
            1 -> {
                data as AppConfigData

                // A null inReview keeps the previous state.
                data.inReview?.let {
                    viewModel.inReviewState.setValue(it)
                }

                viewModel.appConfigResult.postValue(true)

                val prefs = viewModel.appPreferences
                // Each optional field below is written only when present, so a config that omits
                // it keeps the previously stored value.
                data.showAdsInPlayer?.let {
                    prefs.preferences.edit().putBoolean("show_ads_id_player", it).apply()
                }

                data.timeShowAdsDetail?.let {
                    viewModel.adIntervalMillis = it.toLong()
                }

                data.castAppId?.let {
                    MiscUtils.putStringPreference(
                        prefs.preferences,
                        "google_cast_app_id",
                        it
                    )
                }

                // Blank values are skipped as well as null ones, so "  " leaves the stored URL
                // untouched; the captcha and video URLs follow the same rule.
                data.urlMakeCookie?.let {
                    if (!it.isBlank()) MiscUtils.putStringPreference(
                        prefs.preferences,
                        "url_make_cookie_key",
                        it
                    )
                }

                data.captchaBaseUrl?.let {
                    if (!it.isBlank()) MiscUtils.putStringPreference(
                        prefs.preferences,
                        "captcha_base_url_key",
                        it
                    )
                }

                data.videoBaseUrl?.let {
                    if (!it.isBlank()) MiscUtils.putStringPreference(
                        prefs.preferences,
                        "video_base_url_key",
                        it
                    )
                }

                data.requestHeader?.let {
                    // Replaces the provider's headers with the received value rather than merging
                    // them.
                    viewModel.requestHeaderProvider.headers = it
                }

                // Unlike the fields above, a missing banner or rate-app flag resets to false
                // instead of keeping its old value.
                viewModel.showNormalBanner = data.isShowNormalBanner ?: false
                viewModel.showRateApp = data.isShowRateApp ?: false
                // Posted after the preference writes, which apply updates in memory at once, so
                // observers can read the stored keys.
                viewModel.appConfig.postValue(data)
            }
            2 -> {
                data as AppNoticeData
                viewModel.appNotice.postValue(data)
            }
            3 -> {
                data as RemoveAdsResponse
                if (data.isRemove != null) {
                    val isRemove = data.isRemove!!
                    // Pushes only a change, so observers get no repeat notification for an
                    // unchanged flag; a null isRemove leaves everything as it is.
                    if (viewModel.removeAdsState.value != isRemove) {
                        viewModel.removeAdsState.setValue(isRemove)
                    }
                    if (isRemove) {
                        // Swaps in a new empty holder, so anything still observing the old
                        // adNetworkData instance receives no further ad data from here.
                        viewModel.adNetworkData = MutableLiveData()
                    }
                }
            }
            4 -> {
                data as CoinConfigData
                viewModel.cookieData.postValue(data)
            }
            // Codes 5, 7, 8, 12 and 13 share this helper, and only code 8 causes any effect.
            5 -> handleSuccessResponse(data as SuccessResponse)
            6 -> {
                data as CountryRestrictionData
                viewModel.countryRestriction.postValue(data)
            }
            7 -> handleSuccessResponse(data as SuccessResponse)
            8 -> handleSuccessResponse(data as SuccessResponse)
            9 -> {
                data as IPGeolocationData
                // A missing country is stored as an empty string, replacing any earlier value.
                val country = data.country ?: ""
                val prefs = viewModel.appPreferences
                MiscUtils.putStringPreference(
                    prefs.preferences,
                    "user_country",
                    country
                )
            }
            10 -> handleUserInfo(data as UserInfo)
            11 -> {
                data as CategoryData
                viewModel.movieCategories.postValue(data)
            }
            12 -> handleSuccessResponse(data as SuccessResponse)
            13 -> handleSuccessResponse(data as SuccessResponse)
            14 -> {
                data as RefreshCookieData
                data.shareCookie?.let {
                    // A missing or blank shareCookie keeps the cookie already saved.
                    if (!it.isBlank()) viewModel.saveCookie(it)
                }
            }
            15 -> {
                data as MovieData
                viewModel.topSearchMovies.postValue(data)
            }
            16 -> handleCategoryList(data as MutableList<Any>)
            17 -> handleCategoryList(data as MutableList<Any>)
            18 -> handleUserInfo(data as UserInfo)
            else -> handleCategoryList(data as MutableList<Any>)
        }
    }

    /**
     * Only codes 0, 1, 10, 16, 18 and codes above 18 react to an error; every other code drops it.
     */
    override fun onError(error: Error) {
        when (responseType) {
            0 -> {
                viewModel.adConfigResult.postValue(false)
            }
            1 -> {
                viewModel.appConfigResult.postValue(false)
            }
            2 -> {
            }
            3 -> {
            }
            4 -> {
            }
            5 -> {
            }
            6 -> {
            }
            7 -> {
            }
            8 -> {
            }
            9 -> {
            }
            10 -> {
                viewModel.loginError.postValue(error)
            }
            11 -> {
            }
            12 -> {
            }
            13 -> {
            }
            14 -> {
            }
            15 -> {
            }
            16 -> {
                // Posts an empty list so observers of the favourite categories still receive a
                // value on failure.
                viewModel.userFavoriteCategories.postValue(ArrayList())
            }
            17 -> {
            }
            18 -> {
                viewModel.userInfoError.setValue(error)
            }
            else -> {
                // Falls back to a list holding only the "ALL" entry that handleCategoryList puts
                // first on success.
                viewModel.userPlayLists.postValue(mutableListOf<PlayList>(PlayList(null, "ALL")))
            }
        }
    }

    // Success responses need no further handling, but for a deleted history entry.
    fun handleSuccessResponse(baseApiResponse: SuccessResponse) {
        // A deleted history entry: the screens that list the history reload it.
        if (responseType == 8) viewModel.movieHistory.postValue(baseApiResponse)
    }

    /**
     * Code 10 is a login: it stores the id and name, sets is_login, clears both topic flags, posts
     * userInfo and loginSuccess, then reloads. Other codes set userInfo at once and reload only
     * when reloadOnUserInfo is set.
     */
    fun handleUserInfo(userInfo: UserInfo) {
        when (responseType) {
            10 -> {
                // A null userId keeps the stored id, but a null username overwrites the stored
                // name with an empty string.
                userInfo.userId?.let {
                    viewModel.appPreferences.setUserId(it.toInt())
                }
                viewModel.appPreferences.setUsername(userInfo.username ?: "")

                viewModel.appPreferences.preferences.edit().putBoolean("is_login", true).apply()
                val prefs = viewModel.appPreferences.preferences
                prefs.edit().putBoolean("user_subscribe_category_topics_done", false).apply()
                prefs.edit().putBoolean("user_subscribe_movie_topics_done", false).apply()

                viewModel.userInfo.postValue(userInfo)
                viewModel.loginSuccess.postValue(true)
                viewModel.reloadAll()
            }
            else -> {
                viewModel.userInfo.setValue(userInfo)

                userInfo.userId?.let {
                    viewModel.appPreferences.setUserId(it.toInt())
                }
                viewModel.appPreferences.setUsername(userInfo.username ?: "")

                // The flag is cleared before reloadAll, so each time it is set, at most one reload
                // follows.
                if (viewModel.reloadOnUserInfo) {
                    viewModel.reloadOnUserInfo = false
                    viewModel.reloadAll()
                }
            }
        }
    }

    /**
     * For code 16, the list of titles already shown decides which categories are posted; 17 posts
     * ids unchanged; other codes build playlists.
     */
    @Suppress("UNCHECKED_CAST")
    fun handleCategoryList(data: MutableList<Any>) {
        when (responseType) {
            16 -> {
                // A full copy is taken before the caller's data list is trimmed in place below.
                val newMutableList = data.toMutableList()
                val categories =
                    viewModel.appPreferences.preferences.getString(
                        "user_favorite_categories_showed",
                        ""
                    )
                // The stored value is a comma-separated list of category titles.
                val mutableList = (categories ?: "").split(",")
                mutableList.toString()
                for (item in mutableList) {
                    // Each element must be a UserFavoriteCategory; for each stored title, only the
                    // first category with that title is removed.
                    val foundItem = data.find { (it as UserFavoriteCategory).title == item }
                    if (foundItem != null) {
                        data.remove(foundItem)
                    }
                }
                // Titles A, B, C with stored "A,B" leave [C], which is posted; with stored "A,B,C"
                // nothing is left, so the full copy is posted and the stored list is reset.
                if (data.isEmpty()) {
                    viewModel.userFavoriteCategories.postValue(newMutableList)
                    MiscUtils.putStringPreference(
                        viewModel.appPreferences.preferences,
                        "user_favorite_categories_showed",
                        ""
                    )
                } else {
                    viewModel.userFavoriteCategories.postValue(data)
                }
            }
            17 -> {
                viewModel.favoriteMovieIds.postValue(data)
            }
            else -> {
                // Server playlists [P1, P2] become [ALL, P1, P2], where the leading entry has a
                // null first argument.
                val newMutableList = mutableListOf<PlayList>()
                newMutableList.add(PlayList(null, "ALL"))
                newMutableList.addAll(data as Collection<PlayList>)
                viewModel.userPlayLists.postValue(newMutableList)
            }
        }
    }
}

/*
 * Applies observed values to a DownloadListFragment, with kind deciding how the value is cast and
 * which part of the fragment it drives. Kind 0 loads the profile avatar and its frame with Glide.
 * Kind 1 builds the fragment's banner ad manager from ad settings. Kinds 2 and 4 load ads when a
 * ready flag turns true, and any kind above 5 handles the premium flag. Those later cases reach
 * the manager only through safe calls, so they do nothing until kind 1 has created it.
 */
package unnamed

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.download.DownloadListFragment

class DownloadObserver<T>(
    private val fragment: DownloadListFragment,
    private val kind: Int
) : Observer<T?> {
    /**
     * Each branch casts value to its own type, so an observer must be attached to a source whose
     * value type matches its kind.
     */
    override fun onChanged(value: T?) {
        when (kind) {
            0 -> {
                val profile = value as UserInfo?
                run companion@{
                    if (profile != null) {
                        val avatarUrl = profile.avatarUrl
                        if (avatarUrl != null) {
                            Glide.with(fragment.requireContext()).load(avatarUrl).into(
                                fragment.findCachedViewById(R.id.img_profile) as ShapeableImageView
                            )
                            // This leaves only the run block, so the frame load below still runs
                            // whether or not an avatar was loaded.
                            return@companion
                        }
                    }
                }
                if (profile == null) return
                // A null profile or a null frame URL skips the frame load and leaves
                // img_avatar_frame as it was.
                val avatarFrameUrl = profile.avatarFrameUrl ?: return
                Glide.with(fragment.requireContext()).load(avatarFrameUrl)
                    .into(fragment.findCachedViewById(R.id.img_avatar_frame) as ImageView)
            }
            1 -> {
                val setting = value as AdData?
                run companion@{
                    if (setting == null) return@companion
                    // Returns from onChanged: the manager is built at most once per fragment, and
                    // later AdData values are not passed to an existing one.
                    if (fragment.bannerAdManager != null) return
                    // When mainActivity is null, nothing is built, and a later non-null AdData
                    // tries again.
                    fragment.mainActivity?.run {
                        fragment.bannerAdManager = BannerAdManager(
                            this, fragment.viewModel.isPremiumUser
                        )
                        // The listener and ad data are set only after the manager is stored on the
                        // fragment, through the fragment's reference.
                        fragment.bannerAdManager?.listener = FragmentCallbacks(fragment, 1)
                        fragment.bannerAdManager?.setAdData(setting)
                    }
                }
            }
            2 -> {
                val isReadyLoadApplovin = value as Boolean?
                run companion@{
                    if (isReadyLoadApplovin != true) return@companion
                    // The view model's current AdData must also carry applovin data; a true flag
                    // on its own does not load ads.
                    if (fragment.viewModel.adData.value?.applovinData == null) return@companion
                    fragment.bannerAdManager?.loadAds()
                }
            }
            3 -> {
                val isReadyLoadIronSource = value as Boolean?
                run companion@{
                    if (isReadyLoadIronSource != true) return@companion
                    val adId = fragment.viewModel.adData.value?.ironSourceData?.ironSourceInterstitialId
                        ?: return@companion
                }
            }
            4 -> {
                val isReadyLoadUnity = value as Boolean?
                run companion@{
                    if (isReadyLoadUnity != true) return@companion
                    // If kind 1 has not built a manager yet, the safe call makes this a no-op.
                    fragment.bannerAdManager?.loadUnityBanner()
                }
            }
            5 -> {
                val isReadyLoadVungle = value as Boolean?
                run companion@{
                    if (isReadyLoadVungle != true) return@companion
                    val adId = fragment.viewModel.adData.value?.vungleData?.vungleInterstitialId
                        ?: return@companion
                }
            }
            else -> {
                // Every kind above 5 reads value as the premium flag. Premium hides the banner
                // container and destroys the manager, but the bannerAdManager reference is kept.
                val premiumUser = value as Boolean?
                run companion@{
                    if (premiumUser != true) return@companion
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.gone()
                    fragment.bannerAdManager?.destroy()
                }
            }
        }
    }
}

/*
 * Store screen helpers: the click and tab listeners act on StoreFragment's views and launchers,
 * and a countdown timer animates the coin balance. Extension properties expose the fragment's
 * dialog and coins under other names. uploadCroppedAvatar sends a cropped image to the server and
 * routes the answer through StoreRequestObserver into StoreViewModel.
 */
package unnamed

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.tabs.TabLayout
import com.bribevex.R
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.store.StoreFragment
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** The store's item listener: the adapters' buttons reach the store screen through it. */
class StoreItemListener(val fragment: StoreFragment)

/** An avatar tile of the store: the picture, ringed in the selection colour, and its button. */
class AvatarViewHolder(root: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(root) {
    val avatarImage: CircleImageView = root.findViewById(R.id.avatar_image)
    val selectButton: TextView = root.findViewById(R.id.btn_select)
}

/** The store header: action 0 goes back, 1 picks an image to crop and upload as the avatar. */
class StoreClickListener(val fragment: StoreFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            // Returns to the previous screen; nothing happens while the fragment has no main
            // activity.
            0 -> fragment.mainActivity?.supportFragmentManager?.popBackStack()
            else -> {
                // A square crop of an image from the gallery; the result comes to FragmentCallbacks.
                val options = CropImageOptions(
                    imageSourceIncludeGallery = true,
                    imageSourceIncludeCamera = false,
                    fixAspectRatio = true,
                    aspectRatioX = 1,
                    aspectRatioY = 1
                )
                // No uri is given, so the cropper takes the image from the sources the options
                // enable.
                fragment.uploadAvatarLauncher.launch(CropImageContractOptions(null, options))
            }
        }
    }
}

/** The avatar and frame tabs: tab 0 shows the avatars, any other the frames. */
class StoreTabSelectedListener(val fragment: StoreFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The tab change is ignored while the fragment has no view.
        val view = fragment.view ?: return
        // A null tab counts as a frames tab.
        val avatars = tab?.position == 0
        // The two panels always get opposite flags.
        ViewUtils.setGone(view.findViewById<ConstraintLayout>(R.id.ava_content), !avatars)
        ViewUtils.setGone(view.findViewById<ConstraintLayout>(R.id.frame_content), avatars)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}

/**
 * Counts the shown balance down to the store's coins after a purchase, 50 coins a step; steps is
 * the number of 50s in the amount.
 */
class CoinCountdownTimer(val fragment: StoreFragment, val steps: Long) :
    CountDownTimer(steps * STEP_MILLIS, STEP_MILLIS) {

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so the shown amount drops only after a full step. With steps 4 (200 coins)
        // the timer runs 120 ms and shows coins plus 200, 150, 100 and 50, then coins itself from
        // onFinish; 61 ms left still counts as 3 steps.
        val stepsLeft = (millisUntilFinished + STEP_MILLIS - 1) / STEP_MILLIS
        // fragment.coins must already hold the balance after the purchase, because the display
        // counts down to it.
        fragment.view?.findViewById<TextView>(R.id.tv_user_coin)?.text = (fragment.coins + stepsLeft * 50).toString()
    }

    override fun onFinish() {
        fragment.view?.findViewById<TextView>(R.id.tv_user_coin)?.text = fragment.coins.toString()
    }

    companion object {
        /**
         * One step every 30 ms, so the whole countdown lasts steps times 30 ms.
         */
        const val STEP_MILLIS = 30L
    }
}

/** The store's buy dialog's cancel button (kind 2) closes the dialog. */
class FragmentClickListener(val fragment: StoreFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Dismisses whatever dialog the fragment holds at the time of the click; with none, the
        // click does nothing.
        fragment.dialog?.dismiss()
    }
}

/** A request's work on io and its answer on the main thread; the name only labels the chain. */
object SchedulerHelper {
    fun <T> applySchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)

    fun <T> observeOnMainThread(single: Single<T>, name: String): Single<T> = single
}

/** The same helpers under the purchase handlers' name. */
object RequestHelpers {
    /** A detail request's answer to the detail screen's observer of that kind. */
    fun subscribeWithObserver(viewModel: DetailViewModel, kind: Int, single: Single<*>, call: String) =
        subscribeObserver(viewModel, kind, single, call)

    fun <T> applySchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)

    fun <T> checkNotNullValue(single: Single<T>, name: String): Single<T> = single
}

fun ObservableUtils.applySchedulers(schedulers: SchedulerProvider, single: Single<Any?>): Single<Any?> =
    unnamed.applySchedulers(schedulers, single)

// The store screen's parts under the names its handlers use.
var StoreFragment.confirmDialog: Dialog?
    get() = dialog
    set(value) {
        // confirmDialog and purchaseDialog are both the fragment's single dialog field. Setting
        // one replaces what the other returns and what FragmentClickListener dismisses.
        dialog = value
    }

val StoreFragment.purchaseDialog: Dialog?
    get() = dialog

var StoreFragment.coinCount: Int
    get() = coins
    set(value) {
        // coinCount is the coins value that CoinCountdownTimer counts down to.
        coins = value
    }

/** A frame was bought at this price: the balance counts down by it. */
fun StoreFragment.onFrameUsed(price: Int) = startCoinAnimation(price)

/**
 * Uploads a cropped image as the user's avatar; the answer, the user's avatar list, reaches the
 * avatar grid. A cancelled or failed crop uploads nothing.
 */
fun uploadCroppedAvatar(fragment: StoreFragment, result: CropImageView.CropResult) {
    if (!result.isSuccessful) return
    // A result without a file path also uploads nothing.
    val path = result.getUriFilePath(fragment.requireContext(), true) ?: return
    val file = File(path)
    val image = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
    val viewModel = fragment.storeViewModel
    val dataSource = viewModel.movieRepository.remoteDataSource
    // The upload is tied to the user id that the main view model gives.
    val upload = dataSource.movieApi.postUploadAvatar(fragment.mainViewModel.getUserId(), image).retrofitResponseToResult()
    // Kind 4 routes a successful answer to avatarList and drops errors. The subscription joins
    // compositeDisposable, so it can be disposed together with the view model's other requests.
    viewModel.compositeDisposable.add(
        applySchedulers(dataSource.schedulers, upload).subscribeWith(StoreRequestObserver(viewModel, 4))
    )
}

/*
 * Runs the store screen, which has an avatar grid and a frame grid under a tab bar. onViewCreated
 * logs an analytics event, styles the tabs, shows the avatar panel and hides the frame panel, and
 * gives each grid its own adapter and listener. It then registers six observers and starts network
 * requests through storeViewModel's repository, adding each subscription to that view model's
 * composite disposable. startCoinAnimation drives the displayed coin balance through a single
 * countdown timer, which onDestroyView cancels.
 */
package com.bribevex.mainapp.main.store

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.canhub.cropper.CropImageContract
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.bribevex.R
import com.bribevex.base.api.model.UserInfo
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import unnamed.AvatarFrameAdapter
import unnamed.CoinCountdownTimer
import unnamed.FragmentCallbacks
import unnamed.MovieViewModel
import unnamed.ObservableUtils
import unnamed.StoreClickListener
import unnamed.StoreItemListener
import unnamed.StoreObserver
import unnamed.StoreRequestObserver
import unnamed.StoreViewModel
import unnamed.StoreTabSelectedListener
import unnamed.activityViewModel
import unnamed.applySchedulers
import unnamed.fragmentViewModel
import unnamed.hide
import unnamed.show

class StoreFragment : BaseFragment() {

  val mainViewModel by activityViewModel<MovieViewModel>()
  val storeViewModel by fragmentViewModel<StoreViewModel>()
  var mainActivity: MainActivity? = null

  var coinTimer: CoinCountdownTimer? = null
  /**
   * Balance that the countdown works from; startCoinAnimation lowers it by each amount spent.
   */
  var coins = 0
  lateinit var avatarAdapter: AvatarFrameAdapter
  lateinit var frameAdapter: AvatarFrameAdapter
  var dialog: Dialog? = null
  /**
   * Each grid gets its own listener instance.
   */
  val avatarListener = StoreItemListener(this)
  val frameListener = StoreItemListener(this)
  /**
   * Registered in a field initializer because the Activity Result API requires registration before
   * the fragment is created.
   */
  val uploadAvatarLauncher = registerForActivityResult(CropImageContract(), FragmentCallbacks(this, 9))

  // Shows the current balance, deducts the amount and counts the display down to the new value.
  fun startCoinAnimation(amount: Int) {
    // Cancelling first keeps at most one countdown running.
    coinTimer?.cancel()
    // Shows the balance before the deduction, e.g. coins 500 and amount 200 shows 500 and leaves
    // coins at 300.
    view?.findViewById<TextView>(R.id.tv_user_coin)?.text = coins.toString()
    coins -= amount
    // Integer division of a Long: an amount of 200 gives 4, and any amount below 50 gives 0.
    val timer = CoinCountdownTimer(this, amount.toLong() / 50)
    coinTimer = timer
    timer.start()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    return inflater.inflate(R.layout.fragment_store, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Stops the countdown so it does not keep running after the view is gone.
    coinTimer?.cancel()
  }

  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!isHidden) {
      mainActivity?.setBottomNavVisible(true)
      mainActivity?.currentFragmentTag = TAG
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Logs "open_shop" with no parameters every time the store view is created.
    FirebaseAnalytics.getInstance(requireContext()).logEvent("open_shop", null)

    mainActivity = activity as MainActivity
    mainActivity?.setBottomNavVisible(true)

    requireView().findViewById<ImageView>(R.id.button_back)
      .setOnClickListener(StoreClickListener(this, 0))


    val switchTab = requireView().findViewById<TabLayout>(R.id.switch_content)


    switchTab.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.white))
    // First color is for unselected tabs, second for the selected tab.
    switchTab.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.gray8),
      ContextCompat.getColor(requireContext(), R.color.white))

    switchTab.addOnTabSelectedListener(StoreTabSelectedListener(this@StoreFragment))

    val avaContent = requireView().findViewById<ConstraintLayout>(R.id.ava_content)
    val frameContent = requireView().findViewById<ConstraintLayout>(R.id.frame_content)
    // Avatar panel starts visible and the frame panel starts hidden.
    avaContent.show()
    frameContent.hide()


    val rcvStoreAvatar = requireView().findViewById<RecyclerView>(R.id.rcv_store_avatar)
    // Avatar grid has three columns; the frame grid below has two.
    rcvStoreAvatar.layoutManager = GridLayoutManager(context, 3)
    avatarAdapter = AvatarFrameAdapter(requireContext(), 0)
    avatarAdapter.extra = avatarListener
    rcvStoreAvatar.adapter = avatarAdapter


    requireView().findViewById<TextView>(R.id.btn_upload_avatar)
      ?.setOnClickListener(StoreClickListener(this, 1))


    val rcvStoreFrame = requireView().findViewById<RecyclerView>(R.id.rcv_store_frame)
    rcvStoreFrame.layoutManager = GridLayoutManager(context, 2)
    frameAdapter = AvatarFrameAdapter(requireContext(), 1)
    frameAdapter.extra = frameListener

    rcvStoreFrame.adapter = frameAdapter

    // All observers use viewLifecycleOwner, so they end with the view.
    mainViewModel.userInfo.observe(viewLifecycleOwner, StoreObserver(this, 0))

    storeViewModel.shopAvatars.observe(viewLifecycleOwner, StoreObserver(this, 1))
    storeViewModel.avatarList.observe(viewLifecycleOwner, StoreObserver(this, 2))
    storeViewModel.frames.observe(viewLifecycleOwner, StoreObserver(this, 3))
    storeViewModel.paidPrice.observe(viewLifecycleOwner, StoreObserver(this, 4))
    storeViewModel.purchaseError.observe(viewLifecycleOwner, StoreObserver(this, 5))

    // shop avatars need the signed-in user; frames are fetched in any case
    val userInfo = mainViewModel.userInfo.value as UserInfo?
    if (userInfo != null) {
      val userId = userInfo.userId
      if (userId != null) {
        val avatarViewModel = storeViewModel
        val avatarDataSource = avatarViewModel.movieRepository.remoteDataSource
        val avatarResult = avatarDataSource.movieApi.fetchShopAvatar(userId.toInt()).retrofitResponseToResult()
        val avatarDisposable = ObservableUtils.applySchedulers(avatarDataSource.schedulers, avatarResult)
          .subscribeWith(StoreRequestObserver(avatarViewModel, 3))
        // Adding the subscription to the view model's composite disposable means it is released
        // together with that view model's other subscriptions.
        avatarViewModel.compositeDisposable.add(avatarDisposable)
      }
    }

    val frameViewModel = storeViewModel
    val frameDataSource = frameViewModel.movieRepository.remoteDataSource
    // Frames are requested every time the view is created, whether or not a user is signed in.
    val frameResult = frameDataSource.movieApi.fetchStoreFrame().retrofitResponseToResult()
    val frameDisposable = ObservableUtils.applySchedulers(frameDataSource.schedulers, frameResult)
      .subscribeWith(StoreRequestObserver(frameViewModel, 1))
    frameViewModel.compositeDisposable.add(frameDisposable)
  }

  companion object {
    /**
     * Fully qualified class name, recorded as the activity's current fragment tag when the store
     * is shown again.
     */
    val TAG: String = StoreFragment::class.java.name
  }

}

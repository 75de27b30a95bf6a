/*
 * Shows the splash layout, keeps the bottom navigation visible, notes when its view was created,
 * and then hands the activity-scoped app config result to an observer object.
 */
package com.bribevex.mainapp.main.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import unnamed.FragmentObserver
import unnamed.MovieViewModel
import unnamed.activityViewModel

class SplashFragment : BaseFragment() {

  var mainActivity: MainActivity? = null
  var startTime: Long = 0

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.fragment_splash, container, false)
  }

  val mainViewModel: MovieViewModel by activityViewModel()
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mainActivity = activity as MainActivity
    mainActivity?.setBottomNavVisible(true)

    // Set before observe below, because LiveData hands an existing value to a new observer right
    // away, so startTime is already filled whenever a value arrives.
    startTime = System.currentTimeMillis()
    mainViewModel.appConfigResult.observe(viewLifecycleOwner, FragmentObserver(this, 2))
  }

  companion object {
    val TAG: String = SplashFragment::class.java.name
  }

}

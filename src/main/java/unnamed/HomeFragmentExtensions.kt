/*
 * Gives HomeFragment's helpers its view models through a new HomeViewModels wrapper on every read.
 */
package unnamed

import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.home.HomeFragment

/** HomeFragment's view models as its helpers reach them. */
val HomeFragment.viewModel: HomeViewModels
    get() = HomeViewModels(this)

/**
 * Renamed on the JVM because viewModel's getter already has getViewModel.
 */
@JvmName("getViewModels")
fun HomeFragment.getViewModel(): HomeViewModels = viewModel

fun HomeFragment.getHomeComponent(): HomeComponent = homeComponent

/** The activity's shared view model. */
fun MainActivity.getViewModel(): MovieViewModel = viewModel

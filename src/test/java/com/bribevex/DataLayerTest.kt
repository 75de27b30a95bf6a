/*
 * Checks the app's data layer under Robolectric against the shared test backend. It confirms that
 * Koin gives MovieViewModel the same MovieRepository the graph hands out, and that the config and
 * start-path fetches reach the view model's LiveData with the backend's values. It also checks
 * that an HTTP error reaches a ResultObserver's onError. Each test reads the app's values only
 * after its awaited condition holds, then compares them with what backendGet answers for the same
 * path.
 */
package com.bribevex

import com.bribevex.base.api.model.AppConfigData
import com.bribevex.base.api.model.Error
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.mainapp.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.MovieRepository
import unnamed.MovieViewModel

/** Issue 4: the Application's Koin graph, MovieViewModel's start-path calls and API errors. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The first access to TestBackend.server happens here, once for the class, so the
            // backend already exists when a test's activity calls it.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // The Application starts Koin again for the next test, and Koin refuses a second start
        // while one is running, so every test stops it.
        stopKoin()
    }

    /**
     * Casts the receiver to a map and reads one key. A missing key gives null, and a receiver that
     * is not a map throws ClassCastException.
     */
    private fun Any?.field(name: String): Any? = (this as Map<*, *>)[name]

    @Test
    fun appGraphGivesMovieViewModelItsRepository() {
        // The Application that the manifest names has started Koin with the app's modules.
        val koin = GlobalContext.get()
        val viewModel = koin.get<MovieViewModel>()
        // assertSame, not assertEquals: the view model must hold the very instance the graph gives
        // out.
        assertSame(koin.get<MovieRepository>(), viewModel.movieRepository)

        viewModel.fetchAppConfig()
        awaitMain { viewModel.appConfig.value != null }
        assertEquals(backendGet("app-config").field("user_agent"), (viewModel.appConfig.value as AppConfigData).userAgent)
    }

    @Test
    fun startPathPostsStandInData() {
        val device = newDeviceId("data")
        val viewModel = Robolectric.buildActivity(MainActivity::class.java).setup().get().viewModel
        awaitMain {
            viewModel.userInfo.value != null && viewModel.categoryData.value != null &&
                viewModel.countryRestrictionData.value != null
        }

        // The guest account the stand-in keeps for this device.
        assertEquals(backendGet("user-info?device_id=$device").field("user_id"), viewModel.userInfo.value!!.userId)
        val categories = (backendGet("movie/categories").field("data") as List<*>).map { it.field("title") }
        // Both sides are ordered lists, so the app must keep the backend's category order.
        assertEquals(categories, viewModel.categoryData.value!!.data!!.map { it.title })
        assertEquals(backendGet("country-restriction").field("buy_message"), viewModel.countryRestrictionData.value!!.buyMessage)
    }

    @Test
    fun apiErrorReachesOnErrorWithServerCodeAndMessage() {
        val viewModel = GlobalContext.get().get<MovieViewModel>()
        var received: Error? = null
        // A user-only call without a session: the stand-in answers 401 with its code and message.
        viewModel.movieRepository.fetchUserFavoriteCategories().subscribeWith(object : ResultObserver() {
            override fun onSuccess(data: Any) {}

            override fun onError(error: Error) {
                received = error
            }
        })
        awaitMain { received != null }

        val answer = backendGet("user/favorite-categories")
        // Both the backend's own answer and the received Error carry 401, so the server's code
        // reaches onError unchanged.
        assertEquals(401, answer.field("error_code"))
        assertEquals(401, received!!.errorCode)
        assertEquals(answer.field("message"), received!!.message)
    }
}

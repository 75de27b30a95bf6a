/*
 * Boots MainActivity under Robolectric on a fixed screen size with native rendering. It then waits
 * up to 30 seconds for the home fragment to show more than ten visible texts. After that it prints
 * every visible text under the window and draws the window into a PNG. texts walks the view tree
 * depth first and serves both the wait and the printout.
 */
package com.bribevex.run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bribevex.TestBackend
import com.bribevex.awaitMain
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.home.HomeFragment
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): boots the backend stand-in, starts the app as Android would
 * (Application, then MainActivity, Splash, Home), prints the texts the home screen shows and
 * writes a screenshot to target/home.png. A run, not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        println("Backend stand-in at ${TestBackend.server.baseUrl}")
        // setup takes the activity through create, start and resume, as a real launch does.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain(30_000) {
            val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull()
            // More than ten texts counts as the home screen having filled in; a slower screen
            // fails once the 30000 ms run out.
            home?.view != null && texts(home.requireView()).size > 10
        }
        val root = activity.window.decorView
        println("Home screen:")
        texts(root).forEach { println("  $it") }
        // Sized to the decor view's laid-out size; a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist,
        // or opening the stream throws FileNotFoundException.
        val file = File("target/home.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * A hidden or gone view drops its whole subtree. A TextView, buttons included, gives its
     * non-blank text, and a ViewGroup gives its children's texts in child order.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/*
 * Robolectric tests of the store screen. openStore reaches the store from the profile of a new
 * device and waits until both grids hold items. The tests then act on item views from item and
 * frameItem. Each result is checked twice: on the user record, read inside backend blocks, and on
 * the screen. Backend changes arrive asynchronously, so every check of changed state waits through
 * awaitMain.
 */
package com.bribevex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.store.StoreFragment
import com.canhub.cropper.CropImage
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Store and coins (issue 16), reached from the profile's store entry. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Runs once before the class's tests; its only step is reading TestBackend.server,
            // ahead of any app launch.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // Koin keeps one global context; stopping it after each test keeps the next launch from
        // finding the previous one still started.
        stopKoin()
    }

    /**
     * Read again on every access, so callers see the catalogue as the backend holds it now; an
     * entry that is not a map throws on the cast.
     */
    private val frames get() = backend { catalogue["frames"] as List<*> }.map { it as Map<*, *> }

    /**
     * Takes the first frame with exactly this name; no match throws NoSuchElementException.
     */
    private fun frameId(name: String) = frames.first { it["name"] == name }["id"] as Int

    private fun framePrice(name: String) = frames.first { it["name"] == name }["price"] as Int

    /** A new device's guest, on the profile, taps the store entry; waits for both grids. */
    private fun openStore(): Pair<MainActivity, StoreFragment> {
        val activity = launchOnNewDevice().get()
        activity.openProfile().requireView().findViewById<View>(R.id.button_avatar_frame).performClick()
        awaitMain {
            val store = activity.supportFragmentManager.findFragmentByTag(StoreFragment.TAG)
            // The cast comes after the null check in the && chain, so it runs only once the
            // fragment and its view exist; an adapter that is still null throws on the !! rather
            // than being waited for.
            store?.view != null && grid(store as StoreFragment, R.id.rcv_store_avatar).adapter!!.itemCount > 0 &&
                grid(store, R.id.rcv_store_frame).adapter!!.itemCount > 0
        }
        return activity to activity.supportFragmentManager.findFragmentByTag(StoreFragment.TAG) as StoreFragment
    }

    private fun grid(store: StoreFragment, id: Int) = store.requireView().findViewById<RecyclerView>(id)

    /** The item view at a position of a grid, laid out as the screen shows it. */
    private fun item(store: StoreFragment, gridId: Int, position: Int): View {
        val grid = grid(store, gridId)
        // Laying out at exactly 1080 by 4000 pixels makes the RecyclerView bind holders for the
        // positions that fit; a position outside that area has no holder, and the !! below throws.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 4000)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun frameItem(store: StoreFragment, name: String): View {
        store.requireView().findViewById<TabLayout>(R.id.switch_content).getTabAt(1)!!.select()
        // Lays the frame grid out again for each position from 0 up and takes the first position
        // whose frame_name equals name; no match throws.
        val position = (0 until grid(store, R.id.rcv_store_frame).adapter!!.itemCount)
            .first { item(store, R.id.rcv_store_frame, it).findViewById<TextView>(R.id.frame_name).text == name }
        return item(store, R.id.rcv_store_frame, position)
    }

    private fun coinsShown(store: StoreFragment) = store.requireView().findViewById<TextView>(R.id.tv_user_coin).text.toString()

    @Test
    fun storeListsAvatarsAndFramesWithTheCoinBalance() {
        val (activity, store) = openStore()
        val user = activity.serverUser()
        // The avatar grid must match the backend's list for this user and the frame grid the whole
        // catalogue; a balance of 250 must read "250".
        assertEquals(backend { avatars(user).size }, grid(store, R.id.rcv_store_avatar).adapter!!.itemCount)
        assertEquals(frames.size, grid(store, R.id.rcv_store_frame).adapter!!.itemCount)
        assertEquals(user.coins.toString(), coinsShown(store))
        // Position 0 holding the catalogue's first frame shows that the grid keeps the catalogue's
        // order.
        assertEquals(frames[0]["name"], item(store, R.id.rcv_store_frame, 0).findViewById<TextView>(R.id.frame_name).text)
    }

    @Test
    fun selectAnAvatarAndAnOwnedFrame() {
        val (activity, store) = openStore()
        val user = activity.serverUser()
        // Backend index 1 is matched to grid position 1, which holds only while both lists keep
        // the same order.
        val second = backend { avatars(user)[1]["id"] as Int }
        // A double tap: the second lands before the list is drawn again.
        item(store, R.id.rcv_store_avatar, 1).findViewById<View>(R.id.btn_select).apply { performClick(); performClick() }
        awaitMain { backend { user.avatarId } == second }
        assertEquals(activity.getString(R.string.btn_selected), item(store, R.id.rcv_store_avatar, 1).findViewById<TextView>(R.id.btn_select).text)

        // Every user owns the free frame.
        val free = frames.first { it["price"] == 0 }["name"] as String
        frameItem(store, free).findViewById<View>(R.id.btn_select).performClick()
        awaitMain { backend { user.frameId } == frameId(free) }
        assertEquals(activity.getString(R.string.btn_selected), frameItem(store, free).findViewById<TextView>(R.id.btn_select).text)
    }

    @Test
    fun buyingAFrameTakesItsPriceAndTheFrameIsOwnedAndUsed() {
        val (activity, store) = openStore()
        val user = activity.serverUser()
        val coins = user.coins
        val name = "Gold Ring"
        // Guards the premise, so a catalogue change fails here and not at a later check. With 500
        // coins and a price of 300, the backend must end at 200 and the label at "200".
        assertTrue(coins >= framePrice(name))
        frameItem(store, name).findViewById<View>(R.id.btn_buy).performClick()
        // The purchase is confirmed through the latest dialog's OK button; if the tap opened no
        // dialog, getLatestDialog gives null and this line throws.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        awaitMain { backend { frameId(name) in user.ownedFrames } }
        // The balance and the chosen frame are checked as soon as ownership appears, with no wait
        // of their own.
        assertEquals(coins - framePrice(name), backend { user.coins })
        assertEquals(frameId(name), backend { user.frameId })
        // The label is awaited separately because the screen can update after the backend has.
        awaitMain { coinsShown(store) == (coins - framePrice(name)).toString() }
    }

    @Test
    fun aFrameDearerThanTheCoinsIsRefused() {
        val (activity, store) = openStore()
        val user = activity.serverUser()
        val coins = user.coins
        val name = "Dragon Wings"
        assertTrue(coins < framePrice(name))
        // Kept so that a dialog opened by this tap can be told apart from one left over from
        // earlier.
        val dialogBefore = ShadowDialog.getLatestDialog()
        frameItem(store, name).findViewById<View>(R.id.btn_buy).performClick()

        // Read straight after the click, so the refusal must appear without a round trip to the
        // server.
        assertEquals(activity.getString(R.string.error_not_enough_coin), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() === dialogBefore || ShadowDialog.getLatestDialog()?.isShowing != true)
        // Waits about one second so that any late purchase request can reach the backend before
        // the balance and ownership are checked as unchanged.
        val until = System.currentTimeMillis() + 1000
        awaitMain { System.currentTimeMillis() > until }
        assertEquals(coins, backend { user.coins })
        assertTrue(backend { frameId(name) !in user.ownedFrames })
    }

    @Test
    fun uploadingACroppedAvatarAtTheChangePrice() {
        val (activity, store) = openStore()
        val user = activity.serverUser()
        val coins = user.coins
        val price = backend { coinSetting("avatar_change_price") }
        val before = grid(store, R.id.rcv_store_avatar).adapter!!.itemCount
        // Follows the backend setting: at a price of 50, the description must contain "50 coins".
        assertTrue(store.requireView().findViewById<TextView>(R.id.upload_description).text.contains("$price coins"))

        store.requireView().findViewById<View>(R.id.btn_upload_avatar).performClick()
        // The image cropper opens; it hands back a cropped picture.
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.component?.className)
        val file = File(activity.cacheDir, "cropped.png")
        file.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The same file's Uri is passed twice, with no error, and with points and rectangles that
        // cover the whole 32 by 32 image.
        val result = CropImage.ActivityResult(Uri.fromFile(file), Uri.fromFile(file), null, floatArrayOf(0f, 0f, 32f, 0f, 32f, 32f, 0f, 32f), Rect(0, 0, 32, 32), 0, Rect(0, 0, 32, 32), 1)
        // Delivers RESULT_OK for the cropper's intent, with the result under CropImage's extra
        // key.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))

        awaitMain { backend { user.uploadedAvatars.size } == 1 }
        // The upload becomes the selected avatar and is charged once: 300 coins at a price of 50
        // leave 250.
        assertEquals(backend { user.uploadedAvatars[0]["id"] }, backend { user.avatarId })
        assertEquals(coins - price, backend { user.coins })
        // The avatar grid gains exactly one item, the upload, once the screen refreshes.
        awaitMain { grid(store, R.id.rcv_store_avatar).adapter!!.itemCount == before + 1 }
    }
}

/*
 * Routes clicks for many unrelated views through one listener: each instance pairs a target object
 * with an action number, and onClick casts the target to the type that number expects, then acts
 * on it. Some actions dismiss a dialog, flip a text view's expanded state, gate a review button or
 * go back, and the rest pass the target and the clicked view to static helpers. A target of the
 * wrong type throws ClassCastException only when the click arrives.
 */
package unnamed

import android.view.View
import androidx.mediarouter.app.MediaRouteChooserDialog
import com.applovin.impl.a.a.a_2
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.MaterialDatePicker
import com.bribevex.base.ui.ExpandableTextView
import com.bribevex.base.ui.WriteReviewButton
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import com.bribevex.mainapp.main.dmca.DMCAFragment
import com.bribevex.mainapp.main.privacypolicy.PrivacyPolicyFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment

class ClickDispatcher(val target: Any, val actionType: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        // Any actionType not listed, including negative values and values above 15, falls into the
        // else branch.
        when (actionType) {
            0 -> (target as MediaRouteChooserDialog).dismiss()
            1 -> a_2.g(target as a_2, view)
            2 -> com.applovin.impl.a.a.b.a.c.a(target as com.applovin.impl.a.a.b.a.c, view)
            3 -> MaxNativeAdView.b(target as MaxNativeAd, view)
            4 -> (target as MaterialDatePicker<*>).dismiss()
            5 -> com.inmobi.media.i9.a(target as com.inmobi.media.i9, view)
            6 -> com.inmobi.media.s4.a(target as com.inmobi.media.s4, view)
            7 -> com.inmobi.media.u7.a(target as com.inmobi.media.u7, view)
            8 -> {
                val expandableTextView = target as ExpandableTextView
                expandableTextView.expanded = !expandableTextView.expanded
                expandableTextView.updateText()
            }
            9 -> {
                val writeReviewButton = target as WriteReviewButton

                // Each tap cancels any pending resetTask and schedules it again 3000 ms later, so
                // the timer restarts from the latest tap.
                writeReviewButton.removeCallbacks(writeReviewButton.resetTask)
                writeReviewButton.postDelayed(writeReviewButton.resetTask, 3000)
                // When the button is dimmed, a tap only restores full opacity and returns, so
                // navigation needs a second tap.
                if (writeReviewButton.dimmed) {
                    writeReviewButton.dimmed = false
                    writeReviewButton.alpha = 1f
                    return
                }

                val listener = writeReviewButton.clickListener

                // The listener must be a ReviewsListener, and navigation happens only when its
                // owner has a non-null mainActivity.
                if (listener != null) {
                    (listener as ReviewsListener).owner.mainActivity?.also {

                        val tag = CreateReviewPostFragment.fragmentTag()

                        it.navigateToFragment(tag, null, true)

                    }

                }
            }

            // Actions 10 and 11 pop the back stack directly, and 12 uses the activity's back
            // handling. A null activity skips the step.
            10 -> with(target as DMCAFragment) {
                activity?.supportFragmentManager?.popBackStack()
            }

            11 -> with(target as PrivacyPolicyFragment) {
                mainActivity?.supportFragmentManager?.popBackStack()
            }

            12 -> with(target as ShowAllFragment) {
                mainActivity?.onBackPressed()
            }

            13 -> io.bidmachine.media3.ui.c.b(target as io.bidmachine.media3.ui.c, view)
            14 -> io.bidmachine.media3.ui.f.a(target as io.bidmachine.media3.ui.f, view)
            15 -> io.bidmachine.media3.ui.i.b(target as io.bidmachine.media3.ui.i, view)
            else -> io.bidmachine.rendering.internal.controller.e.b(
                target as io.bidmachine.rendering.internal.adform.a,
                view
            )
        }
    }
}

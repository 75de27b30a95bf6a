/*
 * Shows a reviewer's profile in a bottom sheet: an avatar with an optional decorative frame and a
 * name with a checkmark for famous reviewers. It also shows follower, point and post counts, three
 * reaction totals and a follow button. The caller assigns reviewer; onResume then pushes every
 * field into the views and sets both sides of each visual toggle, so nothing from a reviewer shown
 * earlier remains. onViewCreated only wires the close button. setFollowingStyle and
 * setUnfollowStyle restyle the follow button and do nothing when there is no view.
 */
package com.bribevex.mainapp.main.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R
import com.bribevex.base.api.model.FamousTag
import com.bribevex.base.api.model.ReviewerProfile
import com.bribevex.base.ui.ReactionButton

import de.hdodenhof.circleimageview.CircleImageView

import unnamed.ReviewsListener
import unnamed.ReviewerFollowClickListener
import unnamed.ReviewerProfileClickListener
import unnamed.gone
import unnamed.marginTop
import unnamed.toCountText
import unnamed.visible

class ReviewerProfileBottomSheet() : BottomSheetDialogFragment() {
    var isShown = false
    var listener: ReviewsListener? = null
    /**
     * Read only in onResume; while it is null, onResume leaves every view as it was.
     */
    var reviewer: ReviewerProfile? = null

    /**
     * The nullable cast plus ?.run makes this a no-op when there is no view, unlike the non-null
     * casts in onResume.
     */
    fun setFollowingStyle() {
        (findCachedView(R.id.button_follow) as TextView?)?.run {
            setBackgroundResource(R.drawable.background_button_following)
            text = getString(R.string.following_label)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }

    /**
     * Counterpart of setFollowingStyle. It sets background, label and text color together, so
     * either call fully overwrites the other's look.
     */
    fun setUnfollowStyle() {
        (findCachedView(R.id.button_follow) as TextView?)?.run {
            setBackgroundResource(R.drawable.background_button_unfollow)
            text = getString(R.string.follow_label)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.black5))
        }
    }

    var profileDialog: Dialog? = null
    /**
     * The no-argument constructor leaves listener null.
     */
    constructor(listener: ReviewsListener) : this() {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window, it is returned without the immersive flags or the backdrop.
        dialog.window?.let { it ->
            it.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            val displayMetrics: DisplayMetrics = DisplayMetrics()
            val defaultDisplay: Display = it.windowManager.defaultDisplay
            defaultDisplay.getMetrics(displayMetrics)

            val transparentLayer: GradientDrawable = GradientDrawable()
            val layerDrawable: GradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(requireContext(), R.color.black5))
            }

            // The black5 layer starts one display height below the window top, for example at y =
            // 2000 on a 2000-pixel display; the transparent layer 0 fills everything above.
            val backDropDrawable: LayerDrawable = LayerDrawable(arrayOf(transparentLayer, layerDrawable))
            backDropDrawable.setLayerInsetTop(1, displayMetrics.heightPixels)
            it.setBackgroundDrawable(backDropDrawable)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_reviewer_profile_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they must not survive into the next
        // inflated view.
        viewCache.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Code 0 goes to the close button's listener; the follow button is wired separately in
        // onResume.
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.button_close) as ImageView).setOnClickListener(
            ReviewerProfileClickListener(
                this,
                DEFAULT_VALUE
            )
        )
    }

    // Views looked up by id, kept until the view is destroyed
    val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * Caches only successful lookups and returns null while the fragment has no view.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    override fun onResume() {
        super.onResume()
        // Inside run, this is the profile; this@run names it explicitly where the with block below
        // has changed this to the image view.
        reviewer?.run {
            // Load reviewer avatar
            with(findCachedView(R.id.reviewer_ava) as CircleImageView) {
                // Null or blank URLs use the bundled default image. Otherwise Glide loads the URL
                // and falls back to the same default on error.
                if (this@run.avatarUrl.isNullOrBlank()) {
                    setImageResource(R.drawable.user_avatar_default)
                } else {
                    Glide.with(requireContext()).load(this@run.avatarUrl).error(R.drawable.user_avatar_default).into(this)
                }
            }

            // Load reviewer avatar frame
            if (avatarFrameUrl.isNullOrBlank()) {
                (findCachedView(R.id.reviewer_ava_frame) as ImageView).gone()
                (findCachedView(R.id.reviewer_ava) as CircleImageView).run {
                    // Without a frame, the frame view is hidden, the avatar gets a space_2 border
                    // and the name's margin drops to zero. The border is blue6 for famous
                    // reviewers and gray4 for all others.
                    borderWidth = this@ReviewerProfileBottomSheet.resources.getDimension(R.dimen.space_2).toInt()
                    marginTop(0, this@ReviewerProfileBottomSheet.resources.getDimension(R.dimen.space_25_25).toInt())
                }

                (findCachedView(R.id.tv_reviewer_name) as TextView).marginTop(0, 0)

                if (famousTag != FamousTag.FAMOUS.value) {
                    (findCachedView(R.id.reviewer_ava) as CircleImageView).run {
                        borderColor = ContextCompat.getColor(requireContext(), R.color.gray4)
                    }
                } else {
                    (findCachedView(R.id.reviewer_ava) as CircleImageView).run {
                        borderColor = ContextCompat.getColor(requireContext(), R.color.blue6)
                    }
                }
            } else {
                // With a frame, the frame is made visible, the avatar border is set to 0, and
                // avatar and name margins use space_25_25 and space_6.
                val avatarFrame = findCachedView(R.id.reviewer_ava_frame) as ImageView
                avatarFrame.visible()
                (findCachedView(R.id.reviewer_ava) as CircleImageView).run {
                    borderWidth = 0
                    marginTop(
                        this@ReviewerProfileBottomSheet.resources.getDimension(R.dimen.space_25_25).toInt(),
                        this@ReviewerProfileBottomSheet.resources.getDimension(R.dimen.space_25_25).toInt()
                    )
                }

                (findCachedView(R.id.tv_reviewer_name) as TextView).marginTop(
                    0,
                    resources.getDimension(R.dimen.space_6).toInt()
                )

                // URLs ending in ".gif" (case-sensitive) are loaded as animated GIFs; any other
                // frame URL is loaded as a plain image.
                if (avatarFrameUrl?.endsWith(".gif") == true) {
                    Glide.with(requireContext()).asGif().load(avatarFrameUrl).into(avatarFrame)
                } else {
                    Glide.with(requireContext()).load(avatarFrameUrl).into(avatarFrame)
                }
            }

            // A null isFollowing counts as not following. The follow button's listener, set at the
            // end of this block, is replaced on each resume with one bound to the current profile.
            if (isFollowing == true) {
                setFollowingStyle()
            } else {
                setUnfollowStyle()
            }

            (findCachedView(R.id.tv_reviewer_name) as TextView).text = this.userName.orEmpty()
            // The end drawable is cleared for non-famous reviewers because the same TextView may
            // still hold the checkmark of a reviewer shown before.
            if (famousTag != FamousTag.FAMOUS.value) {
                (findCachedView(R.id.tv_reviewer_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, 0, 0
                )
            } else {
                (findCachedView(R.id.tv_reviewer_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_blue_checkmark_24, 0
                )
            }

            (findCachedView(R.id.total_follower) as TextView).text = totalFollowers.toCountText()


            (findCachedView(R.id.total_points) as TextView).text = reviewPoint.toCountText()
            (findCachedView(R.id.total_review_post) as TextView).text = totalReviewPost.toCountText()
            (findCachedView(R.id.total_love) as ReactionButton).setReactionCount(totalLove)
            (findCachedView(R.id.total_like) as ReactionButton).setReactionCount(totalLike)
            (findCachedView(R.id.total_dislike) as ReactionButton).setReactionCount(totalDislike)

            (findCachedView(R.id.button_follow) as TextView).setOnClickListener(
                ReviewerFollowClickListener(
                    this@ReviewerProfileBottomSheet,
                    this,
                    0
                )
            )
        }
    }

    companion object {
        /**
         * Passed as code 0 to the close button's listener.
         */
        const val DEFAULT_VALUE = 0
    }
}

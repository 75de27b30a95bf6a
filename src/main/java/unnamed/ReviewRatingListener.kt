/*
 * Turns a checked-change event from a compound button into a change to the review draft held by a
 * CreateReviewPostFragment. The action is chosen by a fixed integer variant given at construction.
 * Variants 0, 1 and 15 set the spoiler level, 2 to 11 set a rating from 1 to 10 and update its
 * label, and 12 to 14 set the recommendation. Each of these writes a field on the fragment and
 * then calls updatePostButtonState, so the post button is re-evaluated after every change. Any
 * other variant copies the event onto a Chip target instead.
 */
package unnamed

import com.bribevex.R
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.bribevex.base.api.model.RecommendTag
import com.bribevex.base.api.model.SpoilerTag
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment

/**
 * For variants 0 to 15, target must be a CreateReviewPostFragment, and for any other variant it
 * must be a Chip. The cast runs on each event, so a mismatched pair still compiles and fails with
 * ClassCastException only when the button is toggled.
 */
class ReviewRatingListener(val target: Any, val variant: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * Variants 0 to 15 act only when the button becomes checked. An uncheck event, such as a radio
     * button losing its check to a sibling or to clearCheck, leaves the fragment unchanged.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (variant) {
            0 -> {
                val instance = (target as CreateReviewPostFragment)
                // The spoiler variants map 15 to no spoilers, 0 to a few spoilers and 1 to
                // spoilers, and they store the tag's value rather than the tag itself.
                if (isChecked) {
                    instance.spoilerLevel = SpoilerTag.A_FEW_SPOILERS.value
                    instance.updatePostButtonState()
                }
            }
            1 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.spoilerLevel = SpoilerTag.SPOILER.value
                    instance.updatePostButtonState()
                }
            }
            // Variants 2 to 11 set the rating to the variant minus one. For example, variant 5
            // sets reviewRating to 4 and shows "4 - " followed by ratingLabels[4]. ratingLabels is
            // read at indexes 1 to 10, so it needs at least 11 entries.
            2 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    // Ratings 1 to 5 clear rg_review_rating_2, and ratings 6 to 10 clear
                    // rg_review_rating_1. Any uncheck events caused by clearCheck fail the
                    // isChecked guard, so the rating just set is not overwritten.
                    instance.reviewRating = 1
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "1 - ${CreateReviewPostFragment.ratingLabels[1]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_2) as RadioGroup).clearCheck()
                    // The post button state is refreshed only after the rating, the label and the
                    // other group have all been updated, so it sees the finished change.
                    instance.updatePostButtonState()
                }
            }
            3 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 2
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "2 - ${CreateReviewPostFragment.ratingLabels[2]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_2) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            4 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 3
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "3 - ${CreateReviewPostFragment.ratingLabels[3]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_2) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            5 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 4
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "4 - ${CreateReviewPostFragment.ratingLabels[4]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_2) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            6 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 5
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "5 - ${CreateReviewPostFragment.ratingLabels[5]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_2) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            7 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 6
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "6 - ${CreateReviewPostFragment.ratingLabels[6]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_1) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            8 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 7
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "7 - ${CreateReviewPostFragment.ratingLabels[7]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_1) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            9 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 8
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "8 - ${CreateReviewPostFragment.ratingLabels[8]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_1) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            10 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 9
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "9 - ${CreateReviewPostFragment.ratingLabels[9]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_1) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            11 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.reviewRating = 10
                    (instance.findCachedViewById(R.id.tv_review_rating_value) as TextView).text = "10 - ${CreateReviewPostFragment.ratingLabels[10]}"
                    (instance.findCachedViewById(R.id.rg_review_rating_1) as RadioGroup).clearCheck()
                    instance.updatePostButtonState()
                }
            }
            // Variants 12 to 14 store the value of RECOMMENDED, MIXED_FEELINGS or NOT_RECOMMENDED
            // as the recommendation.
            12 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.recommendation = RecommendTag.RECOMMENDED.value
                    instance.updatePostButtonState()
                }
            }
            13 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.recommendation = RecommendTag.MIXED_FEELINGS.value
                    instance.updatePostButtonState()
                }
            }
            14 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.recommendation = RecommendTag.NOT_RECOMMENDED.value
                    instance.updatePostButtonState()
                }
            }
            15 -> {
                val instance = (target as CreateReviewPostFragment)
                if (isChecked) {
                    instance.spoilerLevel = SpoilerTag.NO_SPOILER.value
                    instance.updatePostButtonState()
                }
            }
            else -> {
                // Any variant outside 0 to 15 keeps the Chip target's checked state in step with the event.
                (target as Chip).isChecked = isChecked
            }
        }
    }
}

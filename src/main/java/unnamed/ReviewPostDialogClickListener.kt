/*
 * Drives the create-review screen's buttons and its confirm dialog, with each instance fixed to
 * one action by actionType. Cases 0 and 2 fill the fragment's shared confirmDialog with texts and
 * attach a new listener of type 8 or 7 to its OK button, so the dialog's OK action is decided each
 * time it is opened. Case 7 builds a ReviewPostRequest from fragment fields and the editor text,
 * posts it through the movie API on Rx schedulers and keeps the subscription in the view model.
 * Cases 5 and 6 switch between the raw editor and a rendered markdown preview, and case 3 hides
 * the search result.
 */
package unnamed

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bribevex.R
import com.bribevex.base.api.model.ReviewPostRequest
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.bottomsheet.MarkdownTagSupportedBottomSheet
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment

/**
 * The fragment must be attached when onClick runs: getString and requireContext throw otherwise,
 * and the view casts fail if a cached view is not found.
 */
class ReviewPostDialogClickListener(val fragment: CreateReviewPostFragment,
                                    val actionType: Int) : View.OnClickListener {

    override fun onClick(v: View? ) {
        // Branch order has no effect, since exactly one case matches the fixed actionType.
        when (actionType) {
            // search the movie from the entered link
            1 -> {
                // Delegates entirely to the fragment; no dialog or view state is changed here.
                fragment.searchMovieByLink()
            }

            // ask before discarding the post, or leave straight away
            0 -> {
                // The user is asked to confirm only while movieSelected is set. Otherwise the
                // screen is popped straight away.
                if (fragment.movieSelected) {
                    // confirmDialog is read only after showConfirmDialog, and every lookup is
                    // null-safe, so a missing dialog or view just skips that step.
                    fragment.showConfirmDialog()
                    fragment.confirmDialog?.findViewById<TextView?>(R.id.title)?.text = fragment.getString(R.string.discard_review_post_title)
                    fragment.confirmDialog?.findViewById<TextView?>(R.id.description)?.text = fragment.getString(R.string.discard_review_post_desc)
                    fragment.confirmDialog?.findViewById<TextView?>(R.id.btn_ok)?.text = fragment.getString(R.string.discard_button_label)
                    // The OK listener is replaced on every opening, so the one dialog serves both
                    // discard and post; type 8 dismisses it and pops the screen.
                    fragment.confirmDialog?.findViewById<TextView?>(R.id.btn_ok)?.setOnClickListener(
                            ReviewPostDialogClickListener(fragment, 8)
                    )
                    fragment.confirmDialog?.show()
                } else {
                    fragment.mainActivity?.supportFragmentManager?.popBackStack()
                }
            }

            // ask before sending the post
            2 -> {
                fragment.showConfirmDialog()
                fragment.confirmDialog?.findViewById<TextView?>(R.id.title)?.text = fragment.getString(R.string.confirm_post_review_title)
                fragment.confirmDialog?.findViewById<TextView?>(R.id.description)?.text = fragment.getString(R.string.confirm_post_review_desc)
                fragment.confirmDialog?.findViewById<TextView?>(R.id.btn_ok)?.text = fragment.getString(R.string.post_button_label)
                // Type 7 sends the post when OK is tapped.
                fragment.confirmDialog?.findViewById<TextView?>(R.id.btn_ok)?.setOnClickListener(
                        ReviewPostDialogClickListener(fragment, 7)
                )
                fragment.confirmDialog?.show()
            }

            // send the post
            7 -> {
                // The dialog is dismissed before the request starts, so it is gone whether or not
                // the post succeeds.
                fragment.confirmDialog?.dismiss()

                // The review text is read from the editor at send time, so unsaved edits made just
                // before tapping OK are included.
                val viewModel = fragment.reviewViewModel
                // A missing movie, recommendation, spoiler level or rating is sent as -1.
                val request = ReviewPostRequest(
                        fragment.movieId ?: -1,
                        (fragment.findCachedViewById(R.id.edt_review_content) as EditText).text.toString(),
                        fragment.recommendation ?: -1,
                        fragment.spoilerLevel ?: -1,
                        fragment.reviewRating ?: -1
                )
                // The request goes straight to movieApi on the repository's data source rather
                // than through a repository method.
                val dataSource = viewModel.movieRepository.dataSource
                val response = dataSource.movieApi.postReview(request).retrofitResponseToResult()
                // checkNotNull fails with the given message if applySchedulers returns null;
                // subscribeWith hands back the PostReviewObserver itself, which therefore serves
                // as the disposable.
                val disposable = RxUtils.checkNotNull(
                        RxUtils.applySchedulers(dataSource.schedulerProvider, response),
                        "movieApi.postReview(post\u2026lers.androidMainThread())"
                ).subscribeWith(PostReviewObserver(viewModel, 1))
                // Kept in the view model's compositeDisposable so the request can be cleared along
                // with it; nothing in this listener disposes it.
                viewModel.compositeDisposable.add(disposable)
            }

            // discard the post and leave
            8 -> {
                // Reached only from the discard dialog's OK button; the dialog closes before the
                // screen is popped.
                fragment.confirmDialog?.dismiss()
                fragment.mainActivity?.supportFragmentManager?.popBackStack()
            }

            // show the supported markdown tags
            4 -> {
                // One sheet per fragment, created on the first tap and kept in markdownTagSheet
                // for reuse.
                if (fragment.markdownTagSheet == null) {
                    fragment.markdownTagSheet = MarkdownTagSupportedBottomSheet()
                }
                // isShowing is set before show(), so repeated taps cannot show the sheet twice. An
                // IllegalStateException from a saved-state fragment manager is printed, the flag is
                // cleared and the tap is dropped.
                if (fragment.markdownTagSheet?.isShowing == false) {
                    try {
                        fragment.markdownTagSheet?.isShowing = true
                        fragment.markdownTagSheet?.show(fragment.childFragmentManager, fragment.markdownTagSheet?.tag ?: "markdownSupportedBottomSheet")
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        fragment.markdownTagSheet?.isShowing = false
                    }
                }
            }

            // switch to editing the raw text
            5 -> {
                (fragment.findCachedViewById(R.id.btn_edit_review_content) as TextView).setTextColor(
                        ContextCompat.getColor(fragment.requireContext(), R.color.white)
                )
                (fragment.findCachedViewById(R.id.btn_edit_review_content) as TextView).setBackgroundResource(
                        R.drawable.background_button_switch_edit_mode_select
                )
                (fragment.findCachedViewById(R.id.edt_review_content) as EditText).show()

                (fragment.findCachedViewById(R.id.btn_preview_review_content) as TextView).setTextColor(
                        ContextCompat.getColor(fragment.requireContext(), R.color.gray3)
                )
                (fragment.findCachedViewById(R.id.btn_preview_review_content) as TextView).setBackgroundResource(
                        R.drawable.background_button_switch_edit_mode_unselect
                )
                (fragment.findCachedViewById(R.id.tv_review_content_preview) as TextView).hide()
            }

            // switch to the rendered preview
            6 -> {
                (fragment.findCachedViewById(R.id.btn_edit_review_content) as TextView).setTextColor(
                        ContextCompat.getColor(fragment.requireContext(), R.color.gray3)
                )
                (fragment.findCachedViewById(R.id.btn_edit_review_content) as TextView).setBackgroundResource(
                        R.drawable.background_button_switch_edit_mode_unselect
                )
                (fragment.findCachedViewById(R.id.edt_review_content) as EditText).hide()

                (fragment.findCachedViewById(R.id.btn_preview_review_content) as TextView).setTextColor(
                        ContextCompat.getColor(fragment.requireContext(), R.color.white)
                )
                (fragment.findCachedViewById(R.id.btn_preview_review_content) as TextView).setBackgroundResource(
                        R.drawable.background_button_switch_edit_mode_select
                )
                (fragment.findCachedViewById(R.id.tv_review_content_preview) as TextView).show()
                (fragment.findCachedViewById(R.id.tv_review_content_preview) as TextView).text = renderMarkdown(
                        (fragment.findCachedViewById(R.id.edt_review_content) as EditText).text.toString()
                )
            }

            // close the search result
            3 -> {
                (fragment.findCachedViewById(R.id.cl_search_result) as ConstraintLayout).hide()

                (fragment.findCachedViewById(R.id.tv_search_desc) as TextView).show()
            }

            else -> {
                // Any actionType not handled above only closes the confirm dialog, if one exists.
                fragment.confirmDialog?.dismiss()
            }
        }
    }

}

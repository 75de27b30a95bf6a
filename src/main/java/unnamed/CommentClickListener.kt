/*
 * Handles taps on a comment row: each instance either toggles the like on one comment or opens a
 * report dialog, and which one is fixed by the secondary constructor used. The like path sends a
 * like or unlike request through the detail view model of the fragment held by the adapter's
 * detailHolder, then flips isLike, moves totalLike by one locally and redraws the whole list. The
 * report path builds a single dialog stored on the fragment the first time and reuses it, pointing
 * its OK button at the tapped comment on every tap.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.bribevex.R
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.LikeCommentRequest

class CommentClickListener private constructor(
    private val type: Int,
    private val comment: CommentData,
    private val adapter: CommentAdapter
) : View.OnClickListener {

    /**
     * The two public constructors differ only in argument order: adapter first builds a report
     * listener, comment first builds a like listener.
     */
    constructor(adapter: CommentAdapter, comment: CommentData) : this(TYPE_REPORT, comment, adapter)

    constructor(comment: CommentData, adapter: CommentAdapter) : this(TYPE_LIKE, comment, adapter)

    override fun onClick(v: View) {
        when (type) {
            TYPE_LIKE -> {
                // A null isLike counts as not liked, so the first tap on such a comment sends a
                // like.
                val isLike = comment.isLike == true
                if (isLike) {
                    adapter.detailHolder?.let {
                        it.fragment.let { frg ->
                            val userId = frg.getMainViewModel().userId()
                            // When no movie detail is loaded the request carries -1 as the movie
                            // id.
                            val movieId = frg.getDetailViewModel().movieDetail.value?.id ?: -1
                            val request = LikeCommentRequest(userId, movieId, false)
                            // A comment without an id sends no request, yet its local like state
                            // below still changes.
                            comment.id?.let { it1 -> frg.getDetailViewModel().likeComment(it1.toLong(), request) }
                        }
                    }
                    comment.isLike = false
                    // The local count changes even if detailHolder is null; a totalLike of 5
                    // becomes 4, and a null total stays null.
                    comment.totalLike?.let { comment.totalLike = it.toInt() - 1 }
                } else {
                    adapter.detailHolder?.let {
                        it.fragment.let { frg ->
                            val userId = frg.getMainViewModel().userId()
                            val movieId = frg.getDetailViewModel().movieDetail.value?.id ?: -1
                            val request = LikeCommentRequest(userId, movieId, true)
                            comment.id?.let { it1 -> frg.getDetailViewModel().likeComment(it1.toLong(), request) }
                        }
                    }
                    comment.isLike = true
                    comment.totalLike?.let { comment.totalLike = it.toInt() + 1 }
                }
                // Redraws every row, not only the tapped one, so the new like state and count
                // show.
                adapter.notifyDataSetChanged()
            }
            else -> {
                adapter.detailHolder?.let {
                    it.fragment.let { frg ->
                        if (frg.reportCommentDialog == null) {
                            frg.apply {
                                reportCommentDialog = Dialog(requireContext())
                                reportCommentDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                reportCommentDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                reportCommentDialog?.setContentView(R.layout.dialog_confirm)
                                // Update for report comment
                                reportCommentDialog?.findViewById<TextView>(R.id.title)?.text = getString(R.string.dialog_report_comment_title)
                                reportCommentDialog?.findViewById<TextView>(R.id.description)?.text = getString(R.string.dialog_report_comment_desc)
                                reportCommentDialog?.findViewById<TextView>(R.id.btn_ok)?.text = getString(R.string.dialog_report_comment_button_report)
                                reportCommentDialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(DetailClickListener(this, 28))
                            }
                        }
                        // Rebound on every tap so OK reports the comment tapped last rather than
                        // the one that first created the dialog.
                        frg.reportCommentDialog?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(ActionClickListener(11, frg, comment))
                        frg.reportCommentDialog?.show()
                    }
                }
            }
        }
    }

    companion object {
        private const val TYPE_LIKE = 0
        private const val TYPE_REPORT = 1
    }
}

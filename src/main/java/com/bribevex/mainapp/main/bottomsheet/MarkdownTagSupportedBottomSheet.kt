/*
 * Lists five markdown tags and, on a tap, inserts the chosen one into the parent fragment's review
 * editor, then closes. onTagClicked reaches the EditText through parentFragment, so the sheet must
 * be shown with CreateReviewPostFragment's childFragmentManager or nothing is inserted.
 */
package com.bribevex.mainapp.main.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import unnamed.MarkdownTagClickListener
import unnamed.insertAtCursor
import unnamed.renderMarkdown

/**
 * The markdown tags a review may use, each shown as written and as rendered. Tapping one puts it
 * into the review's text at the cursor and closes the sheet.
 */
class MarkdownTagSupportedBottomSheet : BottomSheetDialogFragment() {

    /** Set by the opener before show, cleared when the sheet is dismissed. */
    var isShowing = false

    /**
     * Each tag is both the row's raw text and the text inserted, so editing one changes both.
     */
    val firstTag = "**bold**"
    val secondTag = "*italic*"
    val thirdTag = "__underline__"
    val fourthTag = "~~strikethrough~~"
    val fifthTag = "> quote"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_markdown_tag_supported_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.button_close).setOnClickListener { dismiss() }
        val rows = listOf(
            R.id.tv_markdown_tag_1 to firstTag,
            R.id.tv_markdown_tag_2 to secondTag,
            R.id.tv_markdown_tag_3 to thirdTag,
            R.id.tv_markdown_tag_4 to fourthTag,
            R.id.tv_markdown_tag_5 to fifthTag
        )
        // Each row's listener gets the row's list position, counted from 0: tv_markdown_tag_3 gets
        // 2.
        rows.forEachIndexed { index, (id, tag) ->
            with(view.findViewById<TextView>(id)) {
                // The row shows the raw tag, three spaces, then renderMarkdown's form of the same
                // tag.
                text = SpannableStringBuilder(tag).append("   ").append(renderMarkdown(tag))
                setOnClickListener(MarkdownTagClickListener(this@MarkdownTagSupportedBottomSheet, index))
            }
        }
    }

    fun onTagClicked(tag: String) {
        // This is null when the parent is not CreateReviewPostFragment, its view is gone or the
        // field is absent; in that case the tap only closes the sheet.
        val content = (parentFragment as? CreateReviewPostFragment)?.view?.findViewById<EditText>(R.id.edt_review_content)
        if (content != null) {
            insertAtCursor(content, tag)
        }
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs however the sheet closes, so the opener's flag is reset for the close button, a tag
        // tap and a swipe alike.
        isShowing = false
    }

    companion object
}

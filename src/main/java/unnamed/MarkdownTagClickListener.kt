/*
 * Passes one of the bottom sheet's five tags to onTagClicked, choosing the tag by the index given
 * at construction.
 */
package unnamed

import android.view.View
import com.bribevex.mainapp.main.bottomsheet.MarkdownTagSupportedBottomSheet

class MarkdownTagClickListener(
    private val sheet: MarkdownTagSupportedBottomSheet,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Indexes 0 to 3 pick firstTag through fourthTag in order.
        when(index){
            0 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    sheet.onTagClicked(sheet.firstTag)
                }
            }
            1 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    sheet.onTagClicked(sheet.secondTag)
                }
            }
            2 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    sheet.onTagClicked(sheet.thirdTag)
                }
            }
            3 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    sheet.onTagClicked(sheet.fourthTag)
                }
            }
            else -> {
                // Any other index, such as 4, 7 or a negative number, falls through to fifthTag.
                MarkdownTagSupportedBottomSheet.apply {
                    sheet.onTagClicked(sheet.fifthTag)
                }
            }
        }
    }
}

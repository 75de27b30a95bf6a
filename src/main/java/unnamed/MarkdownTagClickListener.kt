package unnamed

import android.view.View
import com.bribevex.mainapp.main.bottomsheet.MarkdownTagSupportedBottomSheet

class MarkdownTagClickListener(
    private val name: MarkdownTagSupportedBottomSheet,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Indexes 0 to 3 pick the first four tags. Any other index, including a negative one,
        // picks the fifth tag.
        when(index){
            0 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    name.onTagClicked(name.firstTag)
                }
            }
            1 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    name.onTagClicked(name.secondTag)
                }
            }
            2 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    name.onTagClicked(name.thirdTag)
                }
            }
            3 -> {
                MarkdownTagSupportedBottomSheet.apply {
                    name.onTagClicked(name.fourthTag)
                }
            }
            else -> {
                MarkdownTagSupportedBottomSheet.apply {
                    name.onTagClicked(name.fifthTag)
                }
            }
        }
    }
}

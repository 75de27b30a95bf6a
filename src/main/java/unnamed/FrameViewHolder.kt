package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * All five views are looked up once. A missing id fails when the holder is built rather than
 * during binding.
 */
class FrameViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    val frameImage: ImageView = root.findViewById(ViewIds.frame_image)
    val frameName: TextView = root.findViewById(ViewIds.frame_name)
    val selectButton: TextView = root.findViewById(ViewIds.btn_select)
    val buyButton: RelativeLayout = root.findViewById(ViewIds.btn_buy)
    val framePrice: TextView = root.findViewById(ViewIds.frame_price)
    val priceText: TextView
        get() = framePrice
}

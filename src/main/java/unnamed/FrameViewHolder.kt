/*
 * Caches the views of one frame row, looked up once per holder: image, name, select button, buy
 * button and price, with priceText only another name for framePrice.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class FrameViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    val frameImage: ImageView = root.findViewById(R.id.frame_image)
    val frameName: TextView = root.findViewById(R.id.frame_name)
    val selectButton: TextView = root.findViewById(R.id.btn_select)
    val buyButton: RelativeLayout = root.findViewById(R.id.btn_buy)
    val framePrice: TextView = root.findViewById(R.id.frame_price)
    val priceText: TextView
        get() = framePrice
}

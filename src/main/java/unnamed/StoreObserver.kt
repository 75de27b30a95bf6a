/*
 * Applies observed values to StoreFragment, with the constructor's type choosing how each value is
 * cast and used. Type 0 updates the coin count, types 1 and 2 fill the avatar adapter, type 3
 * fills the frame adapter and type 4 refreshes the frame selection. Any other type shows an Error
 * dialog. The casts assume each type number is paired with its matching data. Null values are
 * skipped, except for type 4, which refreshes the adapter regardless.
 */
package unnamed

import com.bribevex.R
import android.widget.TextView
import androidx.core.text.parseAsHtml
import androidx.lifecycle.Observer
import com.bribevex.base.api.model.AvatarData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.FrameData
import com.bribevex.base.api.model.ShopAvatarData
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.store.StoreFragment

class StoreObserver(private val fragment: StoreFragment,
                    private val type: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: Any?) {
        when (type) {
            0 -> {
                val user = t as UserInfo?

                if (user != null) {
                    // Missing coins count as 0, and the value is stored on the fragment before it
                    // is shown.
                    fragment.coinCount = user.coins ?: 0
                    (fragment.findCachedViewById(R.id.tv_user_coin) as TextView).text = fragment.coinCount.toString()
                }
            }

            1 -> {
                val response = t as ShopAvatarData?

                if (response != null) {
                    val avatars: List<AvatarData>? = response.data
                    if (avatars != null) {
                        fragment.avatarAdapter?.setAvatars(avatars)
                    }

                    // A missing changePrice shows as 500, and parseAsHtml renders the <b> part in
                    // bold.
                    val price = "Spent <b>" + (response.changePrice ?: 500) + " coins</b> to upload your avatar."
                    (fragment.findCachedViewById(R.id.upload_description) as TextView).text = price.parseAsHtml()
                }
            }

            2 -> {
                val response = t as List<AvatarData>?

                if (response != null) {
                    fragment.avatarAdapter?.setAvatars(response)
                }
            }

            3 -> {
                val response = t as List<FrameData>?

                if (response != null) {
                    fragment.frameAdapter?.apply {
                        items = response
                        // The selection becomes the first frame flagged isUsing, or null when no
                        // frame is flagged.
                        selectedFrame = response.find {
                            it.isUsing == true
                        }
                        notifyDataSetChanged()
                    }
                }
            }

            4 -> {
                val response = t as Int?

                fragment.frameAdapter?.apply {
                    (selectedFrame as FrameData?)?.isUsing = false
                    selectedFrame = items.find {
                        (it as FrameData).isUsing == true
                    }
                    notifyDataSetChanged()
                }

                // onFrameUsed runs only for a non-null result, after the adapter has been
                // refreshed.
                response?.let {
                    (fragment::onFrameUsed)(it)
                }
            }

            else -> {
                val response = t as Error?

                if (response != null) {
                    fragment.mainActivity?.showErrorDialog(response)
                }
            }
        }
    }
}

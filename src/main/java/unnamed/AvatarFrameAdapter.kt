/*
 * Binds a RecyclerView of store items in one of two modes fixed by the constructor's type: 0 shows
 * avatars and any other value shows frames. That one value picks both the inflated row layout and
 * the bind branch, so items must hold AvatarData when type is 0 and FrameData otherwise, or the
 * casts fail. setAvatars replaces the list and records the first item in use as the selection.
 * Item buttons get ActionClickListener or FrameClickListener objects built from this adapter and
 * the bound item. selectedFrame reads and writes the same field as selectedAvatar.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.AvatarData
import com.bribevex.base.api.model.FrameData

class AvatarFrameAdapter(@JvmField val context: Context, @JvmField val type: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts empty, so no rows show until setAvatars runs or the field is assigned directly.
     */
    @JvmField
    var items: List<Any> = ArrayList()
    @JvmField
    var selectedAvatar: Any? = null
    /**
     * Keeps the given list by reference. The search casts elements to AvatarData until it finds
     * the first one whose isUsing is exactly true. An empty list, or one with no such item, sets
     * selectedAvatar to null. All rows are then redrawn.
     */
    fun setAvatars(avatars: List<Any>) {
        this.items = avatars
        val firstUsed = avatars.firstOrNull() {
            (it as AvatarData).isUsing == true
        }
        selectedAvatar = firstUsed
        notifyDataSetChanged()
    }

    @JvmField
    var currentFrame: Any? = null

    /** The store's listener (a StoreItemListener), which the item buttons reach the screen by. */
    @JvmField
    var extra: Any? = null

    /** The frame list's selection: the frame in use. */
    var selectedFrame: Any?
        get() = selectedAvatar
        set(value) {
            selectedAvatar = value
        }

    /**
     * The layout follows the adapter's type rather than viewType, so every row in one adapter uses
     * the same holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (type) {
            0 -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_store_avatar, parent, false)
                AvatarViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_store_frame, parent, false)
                FrameViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val myHodler = holder as AvatarViewHolder
                // A position past the list leaves the recycled row unbound.
                if (position < items.size) {
                    val data = items[position] as AvatarData
                    val url = data.url
                    // A null url starts no load and leaves the image view as it was.
                    if (url != null) {
                        Glide.with(context)
                            .load(url)
                            .e(R.drawable.user_avatar_default)
                            .into(myHodler.avatarImage)
                    }
                    val isUsed = data.isUsing
                    // Only an explicit true counts as in use; false and null both take the
                    // selectable branch.
                    if (isUsed == true) {
                        myHodler.selectButton.setTextColor(ContextCompat.getColor(context, R.color.gray8))
                        myHodler.selectButton.text = context.getString(R.string.btn_selected)
                        myHodler.selectButton.setBackgroundColor(
                            ContextCompat.getColor(context, R.color.transparent)
                        )
                        // The empty listener replaces whatever listener the recycled button held,
                        // so tapping the avatar already in use does nothing.
                        myHodler.selectButton.setOnClickListener {

                        }
                        val color = ContextCompat.getColor(context, R.color.blue4)
                        myHodler.avatarImage.borderColor = color
                    } else {
                        myHodler.selectButton.setTextColor(ContextCompat.getColor(context, R.color.white))
                        myHodler.selectButton.text = context.getString(R.string.btn_select)
                        myHodler.selectButton.background =
                            ContextCompat.getDrawable(context, R.drawable.btn_select_bg)

                        myHodler.selectButton.setOnClickListener(ActionClickListener(18, this, data))
                        // Unselected avatars get a black4 border, against blue4 for the one in
                        // use, so the border marks the selection as well as the button does.
                        val color = ContextCompat.getColor(context, R.color.black4)
                        myHodler.avatarImage.borderColor = color
                    }

                }
            }

            else -> {
                val myHolder = holder as FrameViewHolder
                if (position < items.size) {
                    val data = items[position] as FrameData
                    val url = data.url
                    if (url != null) {
                        // The suffix test is case-sensitive. A url ending in .GIF, or with a query
                        // string after .gif, takes the plain load.
                        if (url.endsWith(".gif")) {
                            Glide.with(context)
                                .h()
                                .load(url)
                                .into(myHolder.frameImage)
                        } else {
                            Glide.with(context)
                                .load(url)
                                .into(myHolder.frameImage)
                        }
                    }
                    val name = data.name
                    // A null name shows as empty text, so the previous row's name is cleared.
                    myHolder.frameName.text = name ?: ""

                    val owner = data.isOwner
                    // Owned frames offer selection and no purchase. Unowned frames offer only
                    // purchase with a price. A null isOwner counts as not owned.
                    if (owner == true) {
                        myHolder.buyButton.hide()
                        // Listeners are also reset on the button this state does not use, so a
                        // recycled row cannot fire the other state's action.
                        myHolder.buyButton.setOnClickListener {

                        }
                        myHolder.selectButton.show()
                        val isUsing = data.isUsing
                        if (isUsing == true) {
                            myHolder.selectButton.setTextColor(
                                ContextCompat.getColor(context, R.color.gray8)
                            )
                            myHolder.selectButton.text = context.getString(R.string.btn_selected)
                            myHolder.selectButton.setBackgroundColor(
                                ContextCompat.getColor(context, R.color.transparent)
                            )
                            myHolder.selectButton.setOnClickListener {

                            }
                        } else {
                            myHolder.selectButton.setTextColor(
                                ContextCompat.getColor(context, R.color.white)
                            )
                            myHolder.selectButton.text = context.getString(R.string.btn_select)
                            myHolder.selectButton.background =
                                ContextCompat.getDrawable(context, R.drawable.btn_select_bg)
                            // The third argument tells the actions apart: 0 selects an owned
                            // frame, and 1 (at the buy button) buys one.
                            myHolder.selectButton.setOnClickListener(FrameClickListener(this, data, 0))
                        }
                    } else {
                        myHolder.selectButton.hide()
                        myHolder.selectButton.setOnClickListener {

                        }
                        myHolder.buyButton.show()
                        // A missing price displays as 0.
                        val price = data.price ?: 0
                        myHolder.priceText.text = price.toString()

                        myHolder.buyButton.setOnClickListener(FrameClickListener(this, data, 1))
                    }
                }
            }
        }

    }

    /**
     * Both branches return the full list size, so the count does not depend on type.
     */
    override fun getItemCount(): Int = when (type) {
        0 -> items.size
        else -> {
            items.size
        }
    }

}

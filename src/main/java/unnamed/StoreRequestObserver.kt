/*
 * Receives the store's repository answers and posts them into StoreViewModel's LiveData. One
 * observer is built for each request, with the kind that request needs.
 */
package unnamed

import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ShopAvatarData
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.datahandling.ResultObserver

/**
 * kind fixes the expected result type. Kinds 0 and 2 expect SuccessResponse, kind 3 expects
 * ShopAvatarData, and all others expect a list. A mismatch throws ClassCastException.
 */
internal class StoreRequestObserver(
    private val viewModel: StoreViewModel,
    private val kind: Int,
) : ResultObserver() {

    /**
     * Only kind 0 reacts to errors. It clears the pending frame before posting.
     */
    override fun onError(error: Error) {
        // Errors of other kinds, such as those of the avatar upload (kind 4), are dropped without
        // a post.
        when (kind) {
            0 -> {
                viewModel.frame = null
                viewModel.purchaseError.postValue(error)
            }
            else -> Unit
        }
    }

    override fun onSuccess(result: Any) {
        when (kind) {
            // Routing: kinds 0 and 2 go to onPurchaseSuccess, kind 1 to frames, kind 3 to
            // shopAvatars, and any other kind to avatarList.
            0 -> onPurchaseSuccess(result as SuccessResponse)
            1 -> onListLoaded(result as List<*>)
            2 -> onPurchaseSuccess(result as SuccessResponse)
            3 -> {
                val data = result as ShopAvatarData
                viewModel.shopAvatars.postValue(data)
            }
            else -> onListLoaded(result as List<*>)
        }
    }

    /**
     * Only kind 0 acts here. The price is read before the frame is cleared and is 0 when no frame
     * is pending.
     */
    fun onPurchaseSuccess(response: SuccessResponse) {
        when (kind) {
            0 -> {
                val price = viewModel.frame?.price ?: 0
                // These lines change the pending FrameData object itself, so a frames list holding
                // that same object shows it owned and in use.
                viewModel.frame?.owner = true
                viewModel.frame?.using = true
                viewModel.frame = null
                // Example: a frame priced 300 posts 300; with no frame pending, 0 is posted.
                viewModel.paidPrice.postValue(price)
            }
            else -> Unit
        }
    }

    fun onListLoaded(items: List<*>) {
        when (kind) {
            // Only kind 1's list goes to frames; kind 4 and any other list kind go to avatarList.
            1 -> viewModel.frames.postValue(items)
            else -> viewModel.avatarList.postValue(items)
        }
    }
}

/*
 * Handles taps on avatar-frame items in the store list: TYPE_SELECT equips the frame and every
 * other type starts a purchase. Selecting posts the choice through an Rx chain whose disposable is
 * kept by the store view model, and marks the frame as used locally without waiting for the reply.
 * Buying first checks the fragment's coin balance, then shows a confirm dialog built once per
 * fragment, with its description and OK action set again for the tapped frame each time.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.bribevex.R
import com.bribevex.base.api.model.FrameData
import com.bribevex.base.api.model.SelectFrameRequest
import com.bribevex.base.datahandling.retrofitResponseToResult

class FrameClickListener(private val adapter: AvatarFrameAdapter, private val frameData: FrameData, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            TYPE_SELECT -> {
                (adapter.extra as StoreItemListener?)?.let {
                    // A frame without an id sends nothing, but the local selection below is still
                    // switched.
                    frameData.id?.let { id ->
                        val viewModel = it.fragment.storeViewModel
                        val request = SelectFrameRequest(id.toInt())
                        val dataSource = viewModel.repository.remoteSource
                        val result = dataSource.movieApi.postUserSelectFrame(request).retrofitResponseToResult()
                        val disposable = SchedulerHelper.observeOnMainThread(
                            SchedulerHelper.applySchedulers(dataSource.schedulers, result),
                            "movieApi.postUserSelectF\u2026lers.androidMainThread())"
                        ).subscribeWith(StoreRequestObserver(viewModel, 2))
                        // Kept in the view model's disposables so the request can be disposed
                        // together with its other subscriptions.
                        viewModel.disposables.add(disposable)
                    }
                }
                frameData.using = true
                (adapter.selectedAvatar as FrameData?)?.using = false
                adapter.selectedAvatar = frameData
                adapter.notifyDataSetChanged()
            }
            else -> {
                (adapter.extra as StoreItemListener?)?.let {
                    // A missing price counts as 0, so such a frame always passes the coin check.
                    val price = frameData.price ?: 0
                    it.fragment.apply {
                        // For example, with 50 coins and a price of 80 only the toast shows and no
                        // dialog opens.
                        if (coins < price) {
                            Toast.makeText(context, getString(R.string.error_not_enough_coin), Toast.LENGTH_SHORT).show()
                        } else {
                            // Built once and reused; the cancel action and OK label are set only
                            // here.
                            if (confirmDialog == null) {
                                confirmDialog = Dialog(requireContext())
                                confirmDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                confirmDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                confirmDialog?.setContentView(R.layout.dialog_confirm)
                                confirmDialog?.findViewById<TextView>(R.id.btn_ok)?.text = getString(R.string.buy_button_title)
                                confirmDialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(FragmentClickListener(this, 2))
                            }
                            confirmDialog?.findViewById<TextView>(R.id.description)?.apply {
                                // Shows "this frame" when the frame has no name.
                                text = getString(R.string.by_frame_confirm_description, frameData.name ?: "this frame")
                            }
                            // Rebound each time so OK buys the frame tapped last, not the one that
                            // first opened the dialog.
                            confirmDialog?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(ActionClickListener(17, this, frameData))
                            confirmDialog?.show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val TYPE_SELECT = 0
    }
}

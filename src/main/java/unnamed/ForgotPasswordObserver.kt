/*
 * Reacts to the result of a forgot-password request, with type choosing how the value is read: 0
 * expects a SuccessResponse, and anything else an Error that may be null. Both branches close the
 * activity's loading indicator first. On success a notice dialog is built and shown, and its OK
 * button dismisses it and navigates the fragment back; on failure the error is handed to the
 * activity's error dialog.
 */
package unnamed

import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bribevex.R
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment

class ForgotPasswordObserver(val fragment: ForgotPasswordFragment, val type:Int) : Observer<Any?>{
    override fun onChanged(result: Any?) {

        when(this.type){
            0->{
                result as SuccessResponse
                fragment.mainActivity?.dismissLoading()

                // success is nullable, so both false and null end with only the loading indicator
                // dismissed.
                if (result.success == true){

                    val dialog = Dialog(fragment.requireContext())
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.setContentView(com.bribevex.R.layout.dialog_notice)
                    dialog.findViewById<TextView>(R.id.title)?.text = fragment.getString(com.bribevex.R.string.success_title)
                    dialog.findViewById<TextView>(R.id.description)?.text = fragment.getString(com.bribevex.R.string.reset_password_success_desc)
                    dialog.findViewById<TextView>(R.id.description)?.gravity = Gravity.START

                    dialog.findViewById<TextView>(R.id.ok_button)?.text = fragment.getString(com.bribevex.R.string.ok)
                    // Only the OK button closes the dialog, so leaving it always runs
                    // navigateBack.
                    dialog.setCancelable(false)
                    dialog.findViewById<TextView>(R.id.ok_button)?.setOnClickListener {
                        dialog.dismiss()

                        fragment.navigateBack()
                    }
                    dialog.show()
                }


            }

            else->{
                result as Error?
                fragment.mainActivity?.dismissLoading()
                result?.let {
                    fragment.mainActivity?.showErrorDialog(it)
                }
            }
        }
    }
}

/*
 * Handles taps on the change-password screen. Index 0 leaves by popping the back stack, and any
 * other index checks the three password fields and sends a change request. Fields are read from
 * the fragment's view at click time. The request goes through the view model's repository API, is
 * mapped to a result, gets the data source's schedulers applied and is observed by
 * ChangePasswordObserver.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.bribevex.R
import com.bribevex.base.api.model.ChangePasswordRequest
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment

class ChangePasswordClickListener(val fragment: ChangePasswordFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(index){
            0 -> {
                fragment.mainActivity?.supportFragmentManager?.popBackStack()
            }
            else -> {
                // If any field is blank, meaning empty or whitespace only, the click does nothing
                // and shows no message.
                if(!fragment.requireView().findViewById<EditText>(R.id.edt_current_password).text.isBlank() &&
                    !fragment.requireView().findViewById<EditText>(R.id.edt_new_password).text.isBlank() &&
                    !fragment.requireView().findViewById<EditText>(R.id.edt_reconfirm_new_password).text.isBlank()){
                    // The comparison uses the raw text, so "abc " and "abc" differ and lead to the
                    // error dialog.
                    if(fragment.requireView().findViewById<EditText>(R.id.edt_new_password).text.toString() !=
                        fragment.requireView().findViewById<EditText>(R.id.edt_reconfirm_new_password).text.toString()){
                        fragment.mainActivity?.showErrorDialog(
                            com.bribevex.base.api.model.Error(
                                null,
                                fragment.getString(R.string.error_new_password_not_same),
                                null,
                                null
                            ))
                    } else {
                        fragment.mainActivity?.showLoading()
                        val viewModel = fragment.changePasswordViewModel.value
                        // Only the current and new passwords are sent; the reconfirm field is used
                        // just for the check above.
                        val request = ChangePasswordRequest(
                            fragment.requireView().findViewById<EditText>(R.id.edt_current_password).text.toString(),
                            fragment.requireView().findViewById<EditText>(R.id.edt_new_password).text.toString())
                        val dataSource = viewModel.movieRepository.remoteDataSource
                        val result = dataSource.movieApi.userChangePassword(request).retrofitResponseToResult()
                        // Adding the subscription to compositeDisposable ties the request to the
                        // view model, so it can be disposed along with it.
                        viewModel.compositeDisposable.add(
                            checkNotNullExpression(
                                applySchedulers(dataSource.schedulers, result),
                                "movieApi.userChangePassw\u2026lers.androidMainThread())"
                            ).subscribeWith(ChangePasswordObserver(viewModel, 0))
                        )
                    }
                }
            }
        }
    }
}

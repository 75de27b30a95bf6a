/*
 * Shows the change-password screen inside MainActivity by inflating its layout, attaching listener
 * objects to the back and submit buttons, and observing the view model's change result and error
 * for the life of the view. Both view models are created lazily, so nothing is built until
 * onViewCreated first reads them. The fragment is hidden and shown rather than recreated, so
 * onHiddenChanged turns the bottom navigation back on and reports this fragment's tag each time it
 * becomes visible again.
 */
package com.bribevex.mainapp.main.changepassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import unnamed.ChangePasswordClickListener
import unnamed.FragmentExtensions
import unnamed.FragmentLazyInitializer
import unnamed.FragmentObserver
import unnamed.ChangePasswordViewModel
import unnamed.ViewModelFactoryInitializer
import unnamed.setCurrentFragmentTag

class ChangePasswordFragment : BaseFragment() {

    companion object {
        val fragTag: String = ChangePasswordFragment::class.java.name
        val TAG: String
            get() = fragTag
    }

    var mainActivity: MainActivity? = null

    /**
     * NONE mode does no locking, so these lazies must only be read from the main thread, where the
     * lifecycle callbacks that use them run.
     */
    val sharedViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 0))
    val changePasswordViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(FragmentExtensions.getScope(this), this, 0))

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        mainActivity = activity as MainActivity
        mainActivity?.setBottomNavVisible(true)

        // One listener class serves both buttons, and the only difference between them is the
        // integer passed with the fragment.
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener(ChangePasswordClickListener(this, 0))
        requireView().findViewById<Button>(R.id.btn_change_password).setOnClickListener(ChangePasswordClickListener(this, 1))

        (changePasswordViewModelLazy.value as ChangePasswordViewModel).changeResult.observe(viewLifecycleOwner, FragmentObserver(this, 0))
        (changePasswordViewModelLazy.value as ChangePasswordViewModel).changeError.observe(viewLifecycleOwner, FragmentObserver(this, 1))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The tag is reported only here, when the fragment becomes visible again; onViewCreated
        // does not report it.
        if (!isHidden) {
            mainActivity?.setBottomNavVisible(true)
            mainActivity?.setCurrentFragmentTag(fragTag)
        }
    }
}

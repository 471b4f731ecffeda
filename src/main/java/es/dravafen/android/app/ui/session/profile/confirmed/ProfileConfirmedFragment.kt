/*
 * Shows the screen confirming that the profile was confirmed. Its one button hands control back to
 * the hosting activity through loginSuccessful(), so this fragment must be hosted by
 * CompleteSessionActivity.
 */
package es.dravafen.android.app.ui.session.profile.confirmed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.util.views.VCFTextView

/**
 * Fragment informing the user that the profile was confirmed.
 *
 */
class ProfileConfirmedFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_confirmed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button: VCFTextView = requireView().findViewById(R.id.goToProfileButton)
        // The unchecked cast throws a ClassCastException if the fragment is attached to any other
        // activity type.
        button.setOnClickListener({ (activity as CompleteSessionActivity).loginSuccessful() })
    }

    companion object {
        /**
         * The simple class name is used as the fragment's tag when it is added to the host.
         */
        val TAG: String = ProfileConfirmedFragment::class.java.simpleName
        fun newInstance(): ProfileConfirmedFragment =
            ProfileConfirmedFragment()

    }
}

/*
 * Shows a profile confirmation screen whose one button hands control back to the host.
 * onCreateView inflates the layout through view binding. onViewCreated attaches the click
 * listener, which calls loginSuccessful on the host CompleteSessionActivity.
 */
package es.dravafen.android.ui.session.profile.confirmed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import es.dravafen.android.databinding.FragmentProfileConfirmedBinding
import es.dravafen.android.ui.session.CompleteSessionActivity

class ProfileConfirmedFragment : Fragment() {
    private lateinit var binding: FragmentProfileConfirmedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProfileConfirmedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast runs at click time, so the fragment must then be attached to a
        // CompleteSessionActivity. Otherwise the click throws.
        binding.goToProfileButton.setOnClickListener {
            (activity as CompleteSessionActivity).loginSuccessful()
        }
    }

    companion object {
        val TAG = ProfileConfirmedFragment::class.java.simpleName

        fun newInstance() = ProfileConfirmedFragment()
    }
}

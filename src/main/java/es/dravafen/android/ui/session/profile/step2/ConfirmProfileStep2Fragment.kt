/*
 * Lets the user confirm their first, middle and last name and then passes the updated user on. The
 * user arrives as a parcelable argument set by newInstance and is read in onViewCreated. setupUI
 * then wires listeners that keep the next button enabled only while the names pass areNamesValid.
 * Either the next button or the keyboard's done action on the last-name field runs saveName.
 * saveName hides the keyboard first, then pushes the step 3 fragment with a copy of the user
 * holding the new names.
 */
package es.dravafen.android.ui.session.profile.step2

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

import es.dravafen.android.R
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentConfirmProfileStep2Binding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.session.profile.step3.ConfirmProfileStep3Fragment
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.VCFInputEditText

class ConfirmProfileStep2Fragment : Fragment() {

    lateinit var binding: FragmentConfirmProfileStep2Binding
    private var user: UserModel = UserModel()

    companion object {
        val TAG: String = ConfirmProfileStep2Fragment::class.java.simpleName
        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"
        // Use this factory instead of the constructor, because onViewCreated calls
        // requireArguments and that throws if no arguments were set.
        fun newInstance(user: UserModel): ConfirmProfileStep2Fragment {
            return ConfirmProfileStep2Fragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_EXTRA_USER, user)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentConfirmProfileStep2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the argument is absent, an empty UserModel is used, so the fields start blank.
        user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()
        setupUI()
    }

    /**
     * Any edit clears that field's error and re-checks whether the next button should be enabled.
     */
    private fun addListenerToInputField(vcfInputEditText: VCFInputEditText) {
        vcfInputEditText.addTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                vcfInputEditText.setError(null)
                binding.nextButton.isEnabled = areNamesValid()
            }
        })
    }

    /**
     * Only the first and middle names are required; the last name may be blank, and
     * whitespace-only text counts as blank.
     */
    fun areNamesValid(): Boolean {
        return (!binding.userFirstName.text.isNullOrBlank()
                && !binding.userMiddleName.text.isNullOrBlank())
    }

    /**
     * The callback runs right away when KeyboardUtils.hideKeyboard returns false. Otherwise it
     * runs only if the input method reports RESULT_HIDDEN, and other result codes do nothing. With
     * no attached activity, nothing runs.
     */
    private fun hideKeyboard(onKeyboardHidden: () -> Unit) {
        if (activity == null) return
        val mainHandler = Handler()
        val hidden = object : ResultReceiver(mainHandler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                when (resultCode) {
                    InputMethodManager.RESULT_HIDDEN -> onKeyboardHidden.invoke()
                }
            }
        }
        if(KeyboardUtils.hideKeyboard(requireActivity(), hidden) == false)
            onKeyboardHidden.invoke()
    }

    private fun prepareToolbar() {
        val context = context
        // Falls back to the plain string resource when the i18n lookup returns null; 3 and 5 fill
        // the title's format arguments.
        val resultName = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.confirm_profile_step_title), R.string.confirm_profile_step_title_i18n) ?: getString(R.string.confirm_profile_step_title)
        binding.toolbarTitle.text = String.format(resultName, 3, 5)
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbar.setNavigationOnClickListener {
            // Back navigation finishes the whole host activity instead of popping this fragment.
            requireActivity().finish()
        }
        if (context != null) {
            with(ExtensionUtils) { binding.toolbar.menu.setCustomFontAndColorToMenuItems(
                context,
                getString(R.string.robotoMedium),
                R.color.white
            ) }
        }
    }

    private fun saveName() {
        if (!areNamesValid()) {
            return
        }
        // Texts are captured before hiding the keyboard so the callback uses the values present at
        // tap time.
        val firstName = binding.userFirstName.text.toString()
        val middleName = binding.userMiddleName.text.toString()
        val lastName = binding.userLastName.text.toString()
        hideKeyboard {
            val modifiedUser =
                user.copy(firstName = firstName, middleName = middleName, lastName = lastName)
            (activity as CompleteSessionActivity).pushFragment(
                ConfirmProfileStep3Fragment.newInstance(modifiedUser),
                ConfirmProfileStep3Fragment.TAG,
                true
            )
        }
    }

    private fun setupUI() {
        prepareToolbar()
        binding.nextButton.setOnClickListener { saveName() }
        addListenerToInputField(binding.userFirstName)
        addListenerToInputField(binding.userMiddleName)
        addListenerToInputField(binding.userLastName)
        // Returning true consumes every editor action, not only IME_ACTION_DONE.
        binding.userLastName.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveName()
            }
            true
        }
        // The fields are filled after the watchers are attached, so afterTextChanged runs and sets
        // the next button's initial enabled state.
        binding.userFirstName.setText(user.firstName ?: "")
        binding.userMiddleName.setText(user.middleName ?: "")
        binding.userLastName.setText(user.lastName ?: "")
    }
}

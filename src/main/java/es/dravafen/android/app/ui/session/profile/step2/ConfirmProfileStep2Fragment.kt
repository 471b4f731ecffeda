/*
 * Runs the name-entry step of the profile confirmation flow. onViewCreated reads the UserModel
 * from the fragment arguments and then calls setupUI. setupUI builds the toolbar, attaches text
 * watchers and fills the first, middle and last name fields from that user. Each text change
 * re-evaluates areNamesValid to enable or disable the next button. Tapping next or pressing Done
 * on the last-name field runs saveName. saveName validates the names, hides the keyboard, and only
 * then pushes the step 3 fragment with a copy of the user carrying the new names.
 */
package es.dravafen.android.app.ui.session.profile.step2

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.Fragment

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.ui.session.profile.step3.ConfirmProfileStep3Fragment
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.KeyboardUtils
import es.dravafen.android.util.views.VCFInputEditText
import es.dravafen.android.util.views.VCFTextView

/**
 * Second screen of the confirm profile activity. In this screen the user is asked to confirm or
 * enter his first, middle and last name.
 *
 */
class ConfirmProfileStep2Fragment : Fragment() {
    /**
     * This is a placeholder until onViewCreated replaces it with the argument value, or with a
     * fresh UserModel when the argument is missing.
     */
    private var user: UserModel =
        UserModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_confirm_profile_step_2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user must be assigned before setupUI, because setupUI copies its names into the
        // input fields.
        user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()

        setupUI()
    }

    private fun addListenerToInputField(inputField: VCFInputEditText) {
        inputField.addTextChangeListener(
            object : android.text.TextWatcher {
                override fun afterTextChanged(edit: android.text.Editable?) {
                    // Remove errors once the text changes
                    inputField.error = null
                    // The button is looked up on every change, so this depends on the view still
                    // existing when the text changes.
                    val button: VCFTextView = requireView().findViewById(R.id.nextButton)
                    button.isEnabled = areNamesValid()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }
            })
    }

    private fun prepareToolbar() {
        // The translated title is used when resolveString returns one, and the local string
        // resource is used when it returns null.
        val title = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.confirm_profile_step_title), R.string.confirm_profile_step_title_i18n) ?: getString(
            R.string.confirm_profile_step_title)
        val titleView: TextView = requireView().findViewById(R.id.toolbarTitle)
        // The two integers fill the title's format placeholders, so the resolved string must
        // accept two numeric arguments.
        titleView.text = String.format(title, 3, 5)

        val toolbar: androidx.appcompat.widget.Toolbar = requireView().findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Back navigation finishes the whole activity instead of returning to the previous step.
        toolbar.setNavigationOnClickListener({ _ -> requireActivity().finish() })

        // If the fragment is detached, the menu font styling is skipped, but the title and
        // navigation set above remain.
        val context = context ?: return

        // Set Custom font to menu items
        val menu = toolbar.menu
        val font = getString(R.string.robotoMedium)
        ExtensionUtils.setCustomFontAndColorToMenuItems(
            menu,
            context,
            font,
            R.color.white
        )
    }

    private fun setupUI() {
        prepareToolbar()

        val button: VCFTextView = requireView().findViewById(R.id.nextButton)
        button.setOnClickListener({ saveName() })

        addListenerToInputField(requireView().findViewById(R.id.userFirstName))
        addListenerToInputField(requireView().findViewById(R.id.userMiddleName))
        addListenerToInputField(requireView().findViewById(R.id.userLastName))

        val lastNameView: VCFInputEditText = requireView().findViewById(R.id.userLastName)
        // Handle input from keyboard.
        lastNameView.setOnEditorActionListener({ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveName()
            }
            true
        })

        val firstNameView: VCFInputEditText = requireView().findViewById(R.id.userFirstName)
        // A null name becomes an empty field.
        firstNameView.setText(user.firstName?: "")
        val middleNameView: VCFInputEditText = requireView().findViewById(R.id.userMiddleName)
        middleNameView.setText(user.middleName?: "")
        val lastName:VCFInputEditText = requireView().findViewById(R.id.userLastName)
        lastName.setText(user.lastName?: "")
    }

    /**
     * Validates that the first and middle name fields are not empty.
     */
    internal fun areNamesValid(): Boolean {
        // Blank means empty or whitespace-only, so "  " fails. The last name is never checked and
        // may be left empty.
        val firstName = requireView().findViewById<VCFInputEditText>(R.id.userFirstName).text
        if (firstName.isNullOrBlank()) {
            return false
        }
        val middleName = requireView().findViewById<VCFInputEditText>(R.id.userMiddleName).text
        if (middleName.isNullOrBlank()) {
            return false
        }
        return true
    }

    private fun hideKeyboard(onKeyboardHidden: () -> Unit) {
        // When detached, the method returns without ever running the callback, so no navigation
        // happens.
        if (activity == null) {
            return
        }

        val activity = requireActivity()
        // Attempt to hide the keyboard. If there is no keyboard just continue right away.
        val hidden = object : ResultReceiver(Handler()) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                    onKeyboardHidden.invoke()
                }
            }
        }
        if (!KeyboardUtils.hideKeyboard(activity, hidden)) {
            onKeyboardHidden.invoke()
        }
    }

    private fun saveName() {
        // This check is needed because the Done key on the last-name field reaches here even while
        // the next button is disabled.
        if (!areNamesValid()) {
            return
        }

        // The texts are read before the keyboard is hidden, so the pushed values are the ones
        // present when the user confirmed.
        val firstName = requireView().findViewById<VCFInputEditText>(R.id.userFirstName).text.toString()
        val middleName = requireView().findViewById<VCFInputEditText>(R.id.userMiddleName).text.toString()
        val lastName = requireView().findViewById<VCFInputEditText>(R.id.userLastName).text.toString()

        hideKeyboard {
            // copy keeps every other field of the incoming user and replaces only the three names.
            // An empty last name is passed on as an empty string.
            val fragment = ConfirmProfileStep3Fragment.newInstance(user.copy(firstName = firstName, lastName = lastName, middleName = middleName))
            (activity as CompleteSessionActivity).pushFragment(fragment,
                ConfirmProfileStep3Fragment.TAG, true)
        }
    }

    companion object {
        val TAG: String = ConfirmProfileStep2Fragment::class.java.simpleName
        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"
        /**
         * The user travels in the arguments Bundle under BUNDLE_EXTRA_USER, which is the same key
         * onViewCreated reads back.
         */
        fun newInstance(user: UserModel): ConfirmProfileStep2Fragment {
            val fragment =
                ConfirmProfileStep2Fragment()
            val bundle =
                Bundle()
            bundle.putParcelable(ConfirmProfileStep2Fragment.Companion.BUNDLE_EXTRA_USER, user)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}

/*
 * Lets the user pick the app language from a list and restarts the app in that language. On view
 * creation it sets up the toolbar and list, then asks the presenter for the languages. The
 * presenter calls back synchronously with state changes and the two lists. Each view state is
 * shown as one child of a flipper. Picking a row stores the new locale, invalidates the Retrofit
 * holder, relaunches the main screen in a cleared task and finishes this activity.
 */
package es.dravafen.android.ui.settings.changelanguage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import cr.legend.base.framework.Presenter
import cr.legend.base.framework.dao.creator.RetrofitHolder

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentChangeLanguageBinding
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex

class ChangeLanguageFragment : VCFBaseViewFragment(), ChangeLanguageContract.View {

    /**
     * Created on first use with the hosting activity as context; loadContent or getPresenter
     * triggers it.
     */
    private val changeLanguagePresenter: ChangeLanguagePresenter by lazy { ChangeLanguagePresenter(activity, this) }
    private lateinit var binding: FragmentChangeLanguageBinding
    private lateinit var adapter: LanguageListAdapter

    companion object {

        /**
         * Child indices in binding.flipper used by the show methods; each must match that view's
         * position in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        val TAG: String = ChangeLanguageFragment::class.java.simpleName

        fun newInstance(): ChangeLanguageFragment {
            return ChangeLanguageFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentChangeLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Settings - Language", null)
        // setupUI must run first so the RecyclerView has its layout manager before the presenter's
        // callback attaches the adapter.
        setupUI()
        loadContent()
    }

    private fun loadContent() {
        changeLanguagePresenter.getLanguages()
    }

    private fun setupUI() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        val settings = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.settings_app_language_option),
            R.string.settings_app_language_option_i18n)
        toolbarTitle.text = settings

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        with(binding.recyclerView) {
            setHasFixedSize(true)
            layoutManager = manager
        }
    }

    private fun onBackPressed() {
        activity?.onBackPressed()
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun getPresenter(): Presenter {
        return changeLanguagePresenter
    }

    override fun onLanguageListReceived(languageList: List<String>, localeList: List<String>) {
        // The click callback gets the row index and uses it to pick the matching entry of
        // localeList, so both lists must share order and length.
        adapter = LanguageListAdapter(languageList.toMutableList()) {
            ValenciaApplication.localeManager.setNewLocale(requireContext(), localeList[it])
            RetrofitHolder.invalidateHolder()

            // Restart the main screen (the app's main deep link) in a fresh task so the new locale is applied
            Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/main")).setPackage(context?.packageName).run {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
                activity?.finish()
            }

        }

        // Finds the row of the current locale's language code. If that code is not in localeList,
        // indexOf gives -1, which bind never matches, so no row looks selected. This needs an
        // attached fragment, because the resources are force-unwrapped.
        val selectedLocale = localeList.indexOf(ValenciaApplication.localeManager.getLocale(context?.resources!!).language)

        adapter.setSelectedPosition(selectedLocale)
        binding.recyclerView.adapter = adapter
    }

}

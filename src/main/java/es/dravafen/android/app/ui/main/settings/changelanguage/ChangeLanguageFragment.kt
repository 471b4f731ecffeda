/*
 * Shows the selectable app languages and switches the app to the one tapped. After the view is
 * created it sets up the toolbar and list, then asks the presenter for languages; the presenter's
 * callbacks move the flipper between states and deliver the two parallel lists. A tap stores the
 * matching locale, invalidates the Retrofit holder and relaunches MainActivity as a fresh task.
 */
package es.dravafen.android.app.ui.main.settings.changelanguage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.dao.creator.RetrofitHolder
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import kotlinx.android.synthetic.main.fragment_change_language.*

class ChangeLanguageFragment : VCFBaseViewFragment(), ChangeLanguageContract.View {
    companion object {
        val TAG = ChangeLanguageFragment::class.java.simpleName
        /**
         * Each value is a child index of the flipper, so these must follow the order of its
         * children in fragment_change_language.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance(): ChangeLanguageFragment {
            return ChangeLanguageFragment()
        }
    }

    private lateinit var adapter: LanguageListAdapter

    // Built on first use, with the host activity as its context.
    private val presenter by lazy {
        ChangeLanguagePresenter(activity, this)
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Settings - Language", null)
        // The presenter answers within this call, so the list arrives before onViewCreated
        // returns.
        setupUI()
        loadContent()
    }

    private fun loadContent() {
        presenter.getLanguages()
    }

    private fun onBackPressed() {
        activity?.onBackPressed()
    }

    private fun setupUI() {
        toolbarTitle.text = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.settings_app_language_option),
                R.string.settings_app_language_option_i18n)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun onLanguageListReceived(languageList: List<String>, localeList: List<String>) {
        // The row position indexes localeList, so both resource arrays must list entries in the
        // same order; tapping row 1 applies localeList[1].
        adapter = LanguageListAdapter(languageList.toList()) {
            BaseValenciaApplication.localeManager.setNewLocale(requireContext(), localeList[it])

            // The locale is saved first, then the task is cleared and MainActivity started anew so
            // every screen is recreated under it.
            RetrofitHolder.invalidateHolder()
            val i = Intent(context, MainActivity::class.java)
            startActivity(i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            activity?.finish()
        }

        // Selects the row whose locale equals the current language code; with no match indexOf
        // gives -1 and no row is highlighted. Set before attaching the adapter so the first bind
        // reflects it.
        val currentLang = BaseValenciaApplication.localeManager.getLocale(context?.resources!!).language
        adapter.setSelectedPosition(localeList.indexOf(currentLang))

        recyclerView.adapter = adapter
    }
}

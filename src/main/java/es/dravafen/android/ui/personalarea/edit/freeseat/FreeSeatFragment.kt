/*
 * Hosts the free-seat screen: it inflates a view binding, registers a screen name with the
 * application instance, and wires one button that opens a localized management URL. The presenter
 * is built lazily and handed to the base fragment through getPresenter(). As an app bar offset
 * callback, the fragment pads its container's bottom so content follows the collapsing bar. Those
 * offset updates are ignored until the binding exists.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentFreeSeatBinding
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.openUrl

class FreeSeatFragment : VCFBaseViewFragment(), FreeSeatContract.View,
    VCFAppBarLayoutOffsetCallback {

    /**
     * Built on first access, so it takes whatever context the fragment has at that moment, which
     * may be null before attach.
     */
    private val freeSeatPresenter: FreeSeatPresenter by lazy {
        FreeSeatPresenter(context, this)
    }

    override fun getPresenter(): Presenter = freeSeatPresenter

    private lateinit var binding: FragmentFreeSeatBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFreeSeatBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInstance may return null, and then the safe call skips the screen-name registration
        // without error.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Asiento Libre", null)
        setupUI()
    }

    private fun setupUI() {
        binding.manageFreeSeat.setOnClickListener {
            // The elvis fallback covers a null from resolveSetting, so openUrl always gets a
            // non-null URL, at worst the same default passed in as the first argument.
            val url = TPI18nManager.getI18nInstance(context)
                .resolveSetting("https://memberportal.example", R.string.free_seat_manage_url_i18n)
                ?: "https://memberportal.example"

            openUrl(context, url)
        }
    }

    companion object {

        private val TAG = FreeSeatFragment::class.java.simpleName

        fun newInstance(): FreeSeatFragment {
            return FreeSeatFragment()
        }
    }

    override fun onAppBarOffsetChanged(maxScrollRange: Int, newRange: Int) {
        // Pad the bottom of the container so it follows the app bar offset
        if (newRange >= 0) {
            // The app bar can report offsets before onCreateView assigns binding, so this check
            // avoids touching an uninitialized lateinit property.
            if (this::binding.isInitialized) {
                // The padding is deferred to the view's message queue. For example, maxScrollRange
                // 200 and newRange 50 give a bottom padding of 250, while a negative newRange
                // leaves the padding unchanged.
                binding.container.post {
                    binding.container.setPadding(
                        0,
                        0,
                        0,
                        maxScrollRange + newRange
                    )
                }
            }
        }
    }

}

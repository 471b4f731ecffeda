/*
 * Runs the settings screen and connects its panels to navigation, analytics, external apps and a
 * presenter. The view is built first. setupUI then wires the panel click listeners and the
 * language label, and setContent loads the sponsor image and may open the stickers page, which
 * readBundle flags from the fragment arguments. Clicks go through onClick to one handler per
 * panel. The presenter reports switch states back through the on...StateChanged callbacks and
 * picks the ViewFlipper page through the show... methods. On each resume the sticker panel and the
 * related-apps list are refreshed. The sponsor image is cached as a file, and the URL it came from
 * is kept in shared preferences.
 */
package es.dravafen.android.app.ui.main.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pushwoosh.Pushwoosh
import core.android.display.utils.DisplayUtils
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.utils.IntentUtils
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.dao.model.RelatedAppModel
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.app.ui.main.settings.changelanguage.ChangeLanguageFragment
import es.dravafen.android.app.ui.main.settings.stickers.StickersFragment
import es.dravafen.android.app.ui.main.settings.terms.TermsFragment
import es.dravafen.android.app.util.stickers.VCFStickerValidator
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.util.views.ResizableImageView
import es.dravafen.android.util.views.VCFTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class SettingsFragment : VCFBaseViewFragment(), SettingsContract.View, View.OnClickListener {

    /**
     * Built on first access, through presenterInstance or presenter. It captures the context the
     * fragment has at that moment.
     */
    private val presenterInstance by lazy {
        SettingsPresenter(context, this)
    }

    /**
     * Stays false unless readBundle finds the key in the arguments. setContent reads it to open
     * the stickers page as soon as the screen is set up.
     */
    private var installStickers: Boolean = false

    /**
     * Hands the lazily built presenter to the base class, so the base class's first read is what
     * creates it.
     */
    override val presenter: Presenter<*>
        get() = presenterInstance

    /**
     * setupUI must run before setContent, and both need a view to exist. Both use view!!, so they
     * depend on onCreateView having returned a view before this callback runs.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        setContent()
    }

    /**
     * A null view or an unlisted id falls through to the else branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.settingsNotificationsPanel -> {
                // Only logs the event and opens the system notification settings. The switch here
                // changes only when the presenter calls onNotificationsStateChanged.
                ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SelNotifiToggle", Globals.AnalyticsCategory.SETTINGS.category)
                startActivity(IntentUtils.notificationSettingsIntent(requireContext()))
            }

            R.id.settingsChangeAppLanguagePanel -> {
                openChangeLanguageScreen()
            }

            R.id.settingsRateAppPanel -> {
                openAppRater()
            }

            R.id.settingsSupportPanel -> {
                openSupportClient()
            }

            R.id.settingsTermsPanel -> {
                openTermsAndConditions()
            }

            R.id.settingsLiveStreamPanel -> {
                // The live stream switch is flipped locally first, and then the presenter is told.
                updateLiveStreamMobileDataState()
            }

            R.id.settingsStickersPanel -> {
                openStickersPage()
            }

            R.id.legendLogo -> {
                openLegendSite()
            }

            else -> {
                //do nothing
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Logged once for each fragment creation, not on each resume.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenSettings", Globals.AnalyticsCategory.NAVIGATION.category)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onLiveStreamMobileDataStateChanged(enabled: Boolean) {
        // Must only be called while the fragment has a view, because the !! throws otherwise. The
        // same holds for every presenter callback below.
        view?.findViewById<SwitchCompat>(R.id.settingsLiveStreamPanelSwitch)!!.isChecked = enabled
    }

    override fun onNotificationsStateChanged(enabled: Boolean) {
        // Each call re-runs the Pushwoosh register or unregister step, even when the state has not
        // changed.
        view?.findViewById<SwitchCompat>(R.id.settingsNotificationsPanelSwitch)!!.isChecked = enabled

        if (enabled) {
            Pushwoosh.getInstance().registerForPushNotifications()
        } else {
            Pushwoosh.getInstance().unregisterForPushNotifications()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume so that installing or removing WhatsApp while the screen is
        // paused shows or hides the panel and its label together.
        view?.findViewById<ViewGroup>(R.id.settingsStickersPanel)?.visibility =
            if (VCFStickerValidator.isWhatsAppInstalled(context)) View.VISIBLE else View.GONE
        view?.findViewById<VCFTextView>(R.id.stickersLabel)?.visibility =
            if (!VCFStickerValidator.isWhatsAppInstalled(context)) View.GONE else View.VISIBLE

        // The rows are rebuilt here as well, so each row's install or open button matches the
        // current install state.
        showRelatedApps()
    }

    override fun readBundle() {
        arguments?.let {
            if (it.containsKey(BUNDLE_INSTALL_STICKERS)) {
                // Reached only when the key is present, so arguments without it keep the default
                // of false.
                installStickers = requireArguments().getBoolean(BUNDLE_INSTALL_STICKERS)
            }
        }
    }

    override fun showConnectionError() {
        // The displayed-child index comes from a FLIPPER_POSITION constant. These constants must
        // match the order of the flipper's children in fragment_settings.
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Builds one related-app row and leaves it detached. The container is passed only so the row
     * gets matching layout params, and showRelatedApps adds the row itself. The row shows the name
     * and an optional icon, plus an install or open label chosen by isPackageInstalled.
     */
    private fun configureRelatedApp(model: RelatedAppModel): View {
        val viewInflater = LayoutInflater.from(context)
        val view = viewInflater.inflate(
            R.layout.view_related_apps_list_item,
            this.view?.findViewById(R.id.settingsRelatedAppsContainer), false
        )
        val logo: ImageView = view.findViewById(R.id.relatedAppLogo)
        val name: TextView = view.findViewById(R.id.relatedAppName)
        val install: TextView = view.findViewById(R.id.installButton)
        val open: TextView = view.findViewById(R.id.openButton)

        name.text = model.name

        val iconURL = model.icon?.image
        // A null or empty icon URL hides the logo instead of trying to load it.
        if (TextUtils.isEmpty(iconURL)) {
            logo.visibility = View.GONE
        } else {
            logo.visibility = View.VISIBLE
            iconURL?.loadPictureFromUrl(requireContext(), logo)
        }

        if (isPackageInstalled(model.id)) {
            // INVISIBLE still reserves the install label's space, while GONE on the open label
            // takes none.
            install.visibility = View.INVISIBLE
            open.visibility = View.VISIBLE
        } else {
            install.visibility = View.VISIBLE
            open.visibility = View.GONE
        }

        view.setOnClickListener {
            // Tries the app's own launch intent first. A null id is turned into an empty package
            // name before the lookup.
            var intent = requireContext().packageManager.getLaunchIntentForPackage(model.id ?: "")
            if (intent == null) {
                // When no launch intent exists, the row opens the model's url in any app that
                // handles ACTION_VIEW.
                intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.parse(model.url)
            }
            try {
                startActivity(intent)
            } catch (anf: ActivityNotFoundException) {
                // If no activity accepts the intent, the fallback is the store URL template filled
                // with the model's id.
                Utils.openUrl(context, getString(R.string.play_store_url, model.id))
            }
        }

        return view
    }

    /**
     * Returns false for a null or empty name without asking PackageManager. Otherwise it returns
     * true when getPackageInfo finds the package and false on NameNotFoundException.
     */
    private fun isPackageInstalled(packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) return false
        return try {
            requireContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun openAppRater() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenRateApp", Globals.AnalyticsCategory.SETTINGS.category)

        // The rating helper gets an editor for the private "tp_rate_app" preferences, so whatever
        // it stores stays in that file.
        Utils.openAppRater(
            context,
            fragmentManager,
            requireActivity().getSharedPreferences(
                "tp_rate_app",
                Context.MODE_PRIVATE
            ).edit()
        )
    }

    /**
     * Does nothing unless the host activity is a MainActivity. The terms and stickers pages follow
     * the same rule.
     */
    private fun openChangeLanguageScreen() {
        (activity as? MainActivity)?.let { activity ->
            activity.addFragmentToBackStack(
                ChangeLanguageFragment.newInstance(),
                ChangeLanguageFragment.TAG
            )
        }
    }

    /**
     * Opens a fixed web address through Utils.openUrl.
     */
    private fun openLegendSite() {
        Utils.openUrl(context, "https://www.developer.example")
    }

    private fun openStickersPage() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenStickers", Globals.AnalyticsCategory.SETTINGS.category)

        (activity as? MainActivity)?.let { activity ->
            activity.addFragmentToBackStack(
                StickersFragment.newInstance(),
                StickersFragment.TAG
            )
        }
    }

    /**
     * Each value is taken from the i18n settings when present, with the given default used
     * otherwise. For the address, the default is a literal, not a string resource.
     */
    private fun openSupportClient() {
        // Get support email from i18n
        val supportEmail = TPI18nManager.getI18nInstance(context).resolveSetting(
            "support@club.example",
            R.string.settings_support_email_i18n
        )
        // Get support email subject from i18n
        val emailSubject = TPI18nManager.getI18nInstance(context).resolveSetting(
            getString(R.string.settings_support_email_subject),
            R.string.settings_support_subject_i18n
        )
        // Get support body message from i18n
        val bodyMessage = TPI18nManager.getI18nInstance(context).resolveSetting(
            getString(R.string.settings_support_body),
            R.string.settings_support_body_i18n
        )
        // With no activity attached, no email is attempted and no dialog is shown.
        activity?.let {
            if (!IntentUtils.sendEmail(it, supportEmail, emailSubject, bodyMessage)) {
                // Used only when sendEmail reports failure. A null i18n result falls back to the
                // plain resource string.
                val errorMessage = TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.error_no_email_client),
                    R.string.error_no_email_client_i18n
                ) ?: getString(R.string.error_no_email_client)
                childFragmentManager.showErrorDialog(
                    getString(R.string.error_message_generic_title),
                    errorMessage,
                    getString(R.string.ok)
                )
            }
        }
    }

    private fun openTermsAndConditions() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenTermsCond", Globals.AnalyticsCategory.SETTINGS.category)

        (activity as? MainActivity)?.let { activity ->
            activity.addFragmentToBackStack(
                TermsFragment.newInstance(),
                TermsFragment.TAG
            )
        }
    }

    /**
     * The sponsor image is started first. If the stickers flag is set, the stickers page is then
     * pushed on top of this screen.
     */
    private fun setContent() {
        // Setup the sponsor image
        setupSponsorImage()
        if (installStickers) {
            openStickersPage()
        }
    }

    /**
     * Fills the current-language label by matching positions in two parallel arrays. For example,
     * if the current locale string is entry 2 of locale_list, the label shows entry 2 of
     * language_list.
     */
    private fun setupLanguage() {
        // Get all the languages from resources
        val languages = context?.resources?.getStringArray(R.array.language_list)?.toList() ?: return
        // Get all the language codes from resources
        val localeCodes = context?.resources?.getStringArray(R.array.locale_list)?.toList() ?: return
        // Compared with the strings in locale_list as they are, so an entry only matches if it
        // equals this toString output exactly.
        val currentLocale = BaseValenciaApplication.getLocaleManager().getLocale(context?.resources).toString()
        val selectedLanguageIndex = localeCodes.indexOf(currentLocale)
        // A locale missing from the list leaves the label as it is in the layout.
        if (selectedLanguageIndex < 0) return
        view?.findViewById<TextView>(R.id.currentLanguage)!!.text = languages[selectedLanguageIndex]
    }

    /**
     * Shows the sponsor image from one of three sources: the cached file, the network, or the
     * bundled drawable. The choice depends on the i18n sponsor URL, the URL saved after the last
     * successful load, and whether the cached file exists.
     */
    private fun setupSponsorImage() {
        val sharedPref = context?.getSharedPreferences("sponsor_url", Context.MODE_PRIVATE)
        val lastSponsorUrl = sharedPref?.getString("sponsor_url_key", "") ?: ""
        // Get the sponsor image URL
        val sponsorUrl = TPI18nManager.getI18nInstance(context).resolveSetting(
            "",
            R.string.settings_sponsor_image_url_i18n
        ) ?: ""
        // Written inside the async block and read only after await, so the main coroutine sees the
        // loaded value.
        var bitmap: Bitmap ?= null
        // Reads the cached file off the main thread. GlobalScope is not tied to the fragment's
        // lifecycle.
        val loadImageOp = GlobalScope.async {
            bitmap = ExtensionUtils.loadImageFromStorage(context, IMAGES_FOLDER_NAME, SPONSOR_IMAGE_NAME)
        }

        GlobalScope.launch(Dispatchers.Main) {
            loadImageOp.await()
            // The view may have been destroyed while the file was loading. In that case nothing is
            // touched.
            if (view == null) return@launch
            val hasImage = bitmap != null
            if (hasImage) {
                // A cached bitmap is shown at once, even when a network load follows, so something
                // is on screen while it downloads.
                view?.findViewById<ResizableImageView>(R.id.sponsorsImage)?.setImageBitmap(bitmap)
            }
            // An empty URL means no remote image is configured. The cached image stays if there is
            // one, and the bundled drawable is used otherwise.
            if (sponsorUrl.isEmpty()) {
                // Fall back to the bundled sponsor image
                if (!hasImage) {
                    view?.findViewById<ResizableImageView>(R.id.sponsorsImage)?.setImageResource(R.drawable.valencia_sponsors)
                }
            } else if (sponsorUrl != lastSponsorUrl || !hasImage) {
                // Reached when the URL differs from the last one saved after a successful
                // load, or when no cached bitmap exists. A matching URL with a cached bitmap keeps
                // the bitmap already set above, with no network request.
                val callback = object : ExtensionUtils.ImageLoadCallback {
                    // On a failed download the screen goes back to the cached bitmap, or to the
                    // bundled drawable when no cache exists.
                    override fun onImageLoadFail() {
                        // Load the image from storage if possible
                        if (hasImage) {
                            view?.findViewById<ResizableImageView>(R.id.sponsorsImage)?.setImageBitmap(bitmap)
                        } else {
                            view?.findViewById<ResizableImageView>(R.id.sponsorsImage)?.setImageResource(R.drawable.valencia_sponsors)
                        }
                    }

                    // On success the URL is saved first, so the next visit with the same URL and
                    // the cached file skips the network request.
                    override fun onImageLoadSuccess() {
                        // Save the sponsor url in shared preferences
                        sharedPref?.edit()?.putString("sponsor_url_key", sponsorUrl)?.apply()

                        // Writes the displayed bitmap to the same folder and file name that the
                        // cache load reads. A drawable that is not a BitmapDrawable gives a null
                        // bitmap here.
                        GlobalScope.launch {
                            val bitmapToSave =
                                (view?.findViewById<ResizableImageView>(R.id.sponsorsImage)?.drawable as? BitmapDrawable)?.bitmap
                            ExtensionUtils.saveToInternalStorage(context, bitmapToSave, IMAGES_FOLDER_NAME, SPONSOR_IMAGE_NAME)
                        }
                    }
                }
                val screenWidth = DisplayUtils.getWidth(context)
                // Integer division sets a 2:1 size request. For example, a width of 1080 gives a
                // height of 540, and 1081 also gives 540.
                val screenHeight = screenWidth / 2
                // requireView cannot fail here, since the view was checked in this same
                // main-thread coroutine before any suspension.
                sponsorUrl.loadPictureFromUrl(requireContext(), requireView().findViewById(R.id.sponsorsImage),loadCallback = callback, width = screenWidth, height = screenHeight)
            }
        }
    }

    /**
     * Runs once the view exists. It sets the title, wires every panel to onClick, and fills the
     * language label.
     */
    private fun setupUI() {
        // Setup title
        val title = TPI18nManager.getI18nInstance(context).resolveString(
            getString(R.string.settings_page_title),
            R.string.settings_page_title_i18n
        )
        view?.findViewById<TextView>(R.id.toolbarTitle)!!.text = title

        // Setup Listeners
        view?.findViewById<ConstraintLayout>(R.id.settingsNotificationsPanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsChangeAppLanguagePanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsRateAppPanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsTermsPanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsSupportPanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsLiveStreamPanel)!!.setOnClickListener(this)
        view?.findViewById<ConstraintLayout>(R.id.settingsStickersPanel)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.legendLogo)!!.setOnClickListener(this)
        // A tap on the sponsor image only logs an analytics event. It opens nothing.
        view?.findViewById<ResizableImageView>(R.id.sponsorsImage)!!.setOnClickListener {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SelectAdvBan", Globals.AnalyticsCategory.SETTINGS.category)
        }

        // Setup the language
        setupLanguage()
    }

    /**
     * Builds the related-apps section from a JSON array kept in the i18n settings. The default
     * "[]" gives an empty list, which hides both the label and the container.
     */
    private fun showRelatedApps() {
        val relatedApps = TPI18nManager.getI18nInstance(context).resolveSetting(
            "[]",
            R.string.settings_related_apps_info_i18n
        )
        val listType = object : TypeToken<ArrayList<RelatedAppModel>>() {
        }.type
        val models = Gson().fromJson<ArrayList<RelatedAppModel>>(relatedApps, listType)
        if (models.isEmpty()) {
            view?.findViewById<VCFTextView>(R.id.relatedAppsLabel)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.settingsRelatedAppsContainer)!!.visibility = View.GONE
        } else {
            view?.findViewById<VCFTextView>(R.id.relatedAppsLabel)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.settingsRelatedAppsContainer)!!.visibility = View.VISIBLE
            // Clears old rows before adding new ones. Without this, every onResume would append a
            // second copy of each row.
            view?.findViewById<LinearLayout>(R.id.settingsRelatedAppsContainer)!!.removeAllViews()
            // One row per model, in JSON order. For example, an array of three objects gives three
            // rows.
            models.forEach {
                view?.findViewById<LinearLayout>(R.id.settingsRelatedAppsContainer)!!.addView(configureRelatedApp(it))
            }
        }
    }

    /**
     * Flips the switch and then passes the new state on. For example, an unchecked switch becomes
     * checked, and the presenter receives true.
     */
    private fun updateLiveStreamMobileDataState() {
        val switch = requireView().findViewById<SwitchCompat>(R.id.settingsLiveStreamPanelSwitch)
        switch.isChecked = !switch.isChecked
        presenterInstance.setLiveStreamMobileDataState(switch.isChecked)
    }

    companion object {
        val TAG: String = SettingsFragment::class.java.canonicalName
        /**
         * The same key is written by newInstance and read by readBundle.
         */
        private const val BUNDLE_INSTALL_STICKERS = "bundle_install_stickers"

        /**
         * The folder and file name are shared by the cache load and the cache save in
         * setupSponsorImage, so changing one without the other breaks the cache.
         */
        private const val IMAGES_FOLDER_NAME = "images"
        private const val SPONSOR_IMAGE_NAME = "sponsors.png"

        /**
         * These indices select ViewFlipper children by position, so they must follow the child
         * order in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val REQUEST_CODE_PERMISSION_LOCATION = 1000

        /**
         * Stores the stickers flag in the arguments. Through readBundle and setContent, a true
         * flag pushes the stickers page as soon as the screen is set up.
         */
        fun newInstance(installStickers: Boolean): SettingsFragment {
            val bundle = Bundle()
            val fragment = SettingsFragment()
            bundle.putBoolean(BUNDLE_INSTALL_STICKERS, installStickers)
            fragment.arguments = bundle
            return fragment
        }
    }

}

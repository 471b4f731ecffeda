/*
 * Runs the settings screen. It wires each panel tap to an action, mirrors the notification and
 * live-stream states reported through SettingsContract.View onto switches, and swaps
 * binding.flipper between content, loading, error and empty pages. After the view is built it sets
 * listeners and the language label, then loads the sponsor banner: first the cached bitmap from
 * internal storage, then a download when the configured URL changed or nothing is cached. Each
 * resume re-checks an installed app for the stickers panel and rebuilds related-app cards from a
 * JSON setting. setContent reads installStickers, so readBundle must have run before onViewCreated
 * for the flag to take effect.
 */
package es.dravafen.android.ui.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pushwoosh.Pushwoosh
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.RelatedAppModel
import es.dravafen.android.databinding.FragmentSettingsBinding
import es.dravafen.android.ui.settings.changelanguage.ChangeLanguageFragment
import es.dravafen.android.ui.settings.stickers.StickersFragment
import es.dravafen.android.ui.settings.terms.TermsFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.openAppRater
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.stickers.VCFStickerValidator
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.loadImageFromStorage
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.utils.tools.ExtensionUtils.saveToInternalStorage
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import util.IntentLauncher
import device.DeviceInfo

class SettingsFragment: VCFBaseViewFragment(), SettingsContract.View, View.OnClickListener {

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSettingsBinding

    /**
     * Created on first access, such as getPresenter or a live-stream toggle, and receives whatever
     * context the fragment has at that moment.
     */
    private val presenter: SettingsPresenter by lazy { SettingsPresenter(context, this) }
    /**
     * Stays false unless readBundle finds the argument key.
     */
    private var installStickers: Boolean = false

    /**
     * POSITIONS OF THE PAGES ON THE FLIPPER
     */
    companion object {
        /**
         * Comes from the class's canonical name, so it differs for each fragment class.
         */
        val TAG: String = SettingsFragment::class.java.canonicalName
        private const val BUNDLE_INSTALL_STICKERS = "bundle_install_stickers"

        /**
         * These indices must match the child order inside binding.flipper, because
         * showChildAtIndex selects children by position.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val REQUEST_CODE_PERMISSION_LOCATION = 1000
        /**
         * The folder and file name are used both to load and to save the cached banner, so the two
         * calls stay paired.
         */
        private const val IMAGES_FOLDER_NAME = "images"
        private const val SPONSOR_IMAGE_NAME = "sponsors.png"

        /**
         * The flag is stored in the arguments Bundle, so it survives the platform recreating the
         * fragment.
         */
        fun newInstance(installStickers: Boolean): SettingsFragment {
            val args = Bundle()
            val fragment = SettingsFragment()
            args.putBoolean(BUNDLE_INSTALL_STICKERS, installStickers)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * REACT TO USER INTERACTION
     */
    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(view?.id) {
            R.id.settingsNotificationsPanel -> {
                // This branch does not flip the switch; it only opens the system notification
                // settings. The switch changes only through onNotificationsStateChanged.
                ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SelNotifiToggle", Globals.Companion.AnalyticsCategory.SETTINGS.category)
                startActivity(IntentLauncher.notificationSettingsIntent(requireContext()))
            }
            R.id.settingsChangeAppLanguagePanel -> openChangeLanguageScreen()
            R.id.settingsRateAppPanel -> openAppRater()
            R.id.settingsSupportPanel -> openSupportClient()
            R.id.settingsTermsPanel -> openTermsAndConditions()
            R.id.settingsLiveStreamPanel -> updateLiveStreamMobileDataState()
            R.id.settingsStickersPanel -> openStickersPage()
            R.id.legendLogo -> openLegendSite()
        }
    }

    /**
     * CONTRACT IMPLEMENTATION
     */
    override fun onNotificationsStateChanged(enabled: Boolean) {
        // The switch and the push registration are updated together. Each call re-registers or
        // unregisters even when the state has not changed.
        binding.settingsNotificationsPanelSwitch.isChecked = enabled
        when (enabled) {
            true -> Pushwoosh.getInstance().registerForPushNotifications()
            false -> Pushwoosh.getInstance().unregisterForPushNotifications()
        }
    }

    override fun onLiveStreamMobileDataStateChanged(enabled: Boolean) {
        // Only reflects the state and does not call the presenter, so it cannot loop back into
        // updateLiveStreamMobileDataState.
        binding.settingsLiveStreamPanelSwitch.isChecked = enabled
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(message: String?) {
        // The message is ignored; only the error page is shown.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * LIFE CYCLE
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs once per fragment creation, not on each view recreation, so the event does not
        // repeat when returning from the back stack.
        super.onCreate(savedInstanceState)
        //APP ANALYTICS
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenSettings", Globals.Companion.AnalyticsCategory.NAVIGATION.category)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs before setContent so listeners and the language label exist before the
        // banner loads or the stickers page is pushed.
        setupUI()
        setContent()
    }

    override fun onResume() {
        super.onResume()

        //CHECK IF WHATSAPP IS INSTALLED ON THE DEVICE
        val whatsAppInstalled = VCFStickerValidator.isWhatsAppInstalled(context)
        // Checked on every resume, so installing or removing the app while away updates the panel
        // on return. The panel and its label are shown or hidden together.
        binding.settingsStickersPanel.visibility = when (whatsAppInstalled) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        binding.stickersLabel.visibility = when (whatsAppInstalled) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        //LOAD APP LIST IF AVAILABLE
        showRelatedApps()
    }

    /**
     * HELPERS
     */
    override fun readBundle() {
        // requireArguments cannot throw here because the key check already proved the arguments
        // are non-null.
        if (arguments?.containsKey(BUNDLE_INSTALL_STICKERS) == true) {
            installStickers = requireArguments().getBoolean(BUNDLE_INSTALL_STICKERS)
        }
    }

    /**
     * UI / CONTENT
     */

    private fun setContent() {
        setupSponsorImage()

        if (installStickers) {
            openStickersPage()
        }
    }

    private fun setupLanguage() {
        //GET LANGUAGES LIST FOR TEXTVIEW AND LOCALE COUNTRIES FOR COMPARING
        val languagesList = context?.resources?.getStringArray(R.array.language_list)?.toList() ?: return
        val localesList = context?.resources?.getStringArray(R.array.locale_list)?.toList() ?: return
        //GET THE POSITION OF THE CURRENT LOCALE AND SELECT THE LANGUAGE AT THAT POSITION
        val position = localesList.indexOf(ValenciaApplication.localeManager.getLocale(context?.resources).toString())
        // indexOf gives -1 when the current locale is not listed, so the label keeps its default
        // text.
        if(position < 0) return
        binding.currentLanguage.text = languagesList[position]
    }

    private fun setupUI() {
        //TOOLBAR
        binding.toolbarTitle.text = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.settings_page_title), R.string.settings_page_title_i18n)

        //PANELS
        binding.settingsNotificationsPanel.setOnClickListener(this)
        binding.settingsChangeAppLanguagePanel.setOnClickListener(this)
        binding.settingsRateAppPanel.setOnClickListener(this)
        binding.settingsTermsPanel.setOnClickListener(this)
        binding.settingsSupportPanel.setOnClickListener(this)
        binding.settingsLiveStreamPanel.setOnClickListener(this)
        binding.settingsStickersPanel.setOnClickListener(this)
        binding.legendLogo.setOnClickListener(this)
        // Tapping the banner only sends an analytics event; it opens nothing.
        binding.sponsorsImage.setOnClickListener {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SelAdvBan", Globals.Companion.AnalyticsCategory.SETTINGS.category)
        }

        //SELECTED LANGUAGE
        setupLanguage()
    }

    private fun setupSponsorImage() {
        // Holds the URL of the last banner downloaded successfully. It is compared with the
        // current setting to decide whether to download again.
        val sharedPreferences = context?.getSharedPreferences("sponsor_url", Context.MODE_PRIVATE)
        //EMPTY STRING IF THERE IS NO PREVIOUS URL
        val storedSponsorUrl = sharedPreferences?.getString("sponsor_url_key", "") ?: ""

        //GET THE SPONSOR IMAGE URL
        val sponsorUrl = TPI18nManager.getI18nInstance(context).resolveSetting("", R.string.settings_sponsor_image_url_i18n) ?: ""

        // TRY TO GET THE IMAGE FROM CACHE
        var bitmap: Bitmap? = null
        // Reads the cached file off the main thread and writes the result into the captured bitmap
        // variable. The main-thread coroutine below reads that variable only after await.
        val loadImageOp = GlobalScope.async {
            bitmap = context.loadImageFromStorage(IMAGES_FOLDER_NAME, SPONSOR_IMAGE_NAME)
        }

        GlobalScope.launch(Dispatchers.Main) {
            //THE ASYNC OPERATION MUST BE DONE
            loadImageOp.await()
            // The view can be destroyed while waiting on the disk read, so UI work is skipped in
            // that case.
            if (view == null) return@launch
            val hasImageOnStorage = bitmap != null

            //SHOW THE IMAGE ON CACHE FIRST
            if (hasImageOnStorage) {
                // The cached image is shown at once, before any download, so a stale banner
                // appears instead of an empty one.
                binding.sponsorsImage.setImageBitmap(bitmap)
            }

            // A blank setting never triggers a download; the banner falls back to the cache, then
            // to the bundled drawable.
            if (sponsorUrl.isBlank()) {
                //NO VALID URL, USING THE CURRENT CACHE OR THE DEFAULT SPONSORS IMAGE AS A FALLBACK
                if (!hasImageOnStorage) {
                    binding.sponsorsImage.setImageResource(R.drawable.valencia_sponsors)
                }
                // From here the URL is non-blank. A download happens only if it differs from the
                // stored URL or no cached bitmap exists. Example: stored "a", current "a", cache
                // present: nothing is downloaded. Stored "a", current "b": a download runs even
                // though a cache exists.
                return@launch
            }

            //THERE IS A VALID URL
            if (sponsorUrl != storedSponsorUrl || !hasImageOnStorage) {
                //NEW URL OR NO CACHED IMAGE, DOWNLOAD THE IMAGE, STORE ON CACHE FOR NEXT TIME AND SHOW IT IF AVAILABLE
                val imageLoadCallback = object : ExtensionUtils.ImageLoadCallback {
                    // Saves the URL first, then copies the bitmap loadPictureFromUrl placed into
                    // sponsorsImage to disk. If the drawable is not a BitmapDrawable, null is
                    // passed to saveToInternalStorage.
                    override fun onImageLoadSuccess() {
                        //STORE THE SPONSOR LINK TO AVOID DOWNLOAD SAME IMAGE ON NEXT RUNS
                        sharedPreferences?.edit()?.putString("sponsor_url_key", sponsorUrl)?.apply()
                        GlobalScope.launch {
                            val sponsorBitmap = (binding.sponsorsImage.drawable as? BitmapDrawable)?.bitmap
                            saveToInternalStorage(context, sponsorBitmap, IMAGES_FOLDER_NAME, SPONSOR_IMAGE_NAME)
                        }
                    }

                    // Sets the cached bitmap again, or the bundled default when there is no cache,
                    // in case the failed load changed the image.
                    override fun onImageLoadFail() {
                        if (hasImageOnStorage) {
                            binding.sponsorsImage.setImageBitmap(bitmap)
                        }
                        else {
                            binding.sponsorsImage.setImageResource(R.drawable.valencia_sponsors)
                        }
                    }
                }
                // The height is half the screen width, giving a 2:1 banner. For example, a width
                // of 1080 gives a 1080x540 request.
                val width = DeviceInfo.getScreenWidth(context)
                sponsorUrl.loadPictureFromUrl(
                    context = requireContext(), imageView = binding.sponsorsImage,
                    callback = imageLoadCallback,
                    customWidth = width, customHeight = width / 2)
            }
        }
    }

    /**
     * The default "[]" yields an empty list when the setting is absent, which hides the whole
     * section.
     */
    private fun showRelatedApps() {
        //GET THE STRING WITH THE JSON ARRAY
        val relatedAppsStr = TPI18nManager.getI18nInstance(context).resolveSetting("[]", R.string.settings_related_apps_info_i18n)
        //PARSE THE JSON ARRAY
        val listType = object : TypeToken<ArrayList<RelatedAppModel>>() {}.type
        val relatedAppsList: ArrayList<RelatedAppModel> = Gson().fromJson(relatedAppsStr, listType)

        if (relatedAppsList.isEmpty()) {
            //NO RELATED APPS
            binding.relatedAppsLabel.visibility = View.GONE
            binding.settingsRelatedAppsContainer.visibility = View.GONE
            return
        }

        //THERE ARE RELATED APPS
        binding.relatedAppsLabel.visibility = View.VISIBLE
        binding.settingsRelatedAppsContainer.visibility = View.VISIBLE
        // This runs on every resume, so old cards are removed first; otherwise the cards would be
        // added again each time.
        binding.settingsRelatedAppsContainer.removeAllViews()

        //LOOP RELATED APPS TO ADD A VIEW FOR EACH APP
        relatedAppsList.forEach {
            binding.settingsRelatedAppsContainer.addView(configureRelatedApp(it))
        }
    }

    /**
     * Builds one card per app. The caller adds the returned view to settingsRelatedAppsContainer.
     */
    private fun configureRelatedApp(relatedApp: RelatedAppModel): View {
        //CONFIGURE THE APP VIEW
        val cardView = binding.settingsRelatedAppsContainer.inflate(R.layout.view_related_apps_list_item)

        //CACHE VIEWS
        val relatedAppLogo: ImageView = cardView.findViewById(R.id.relatedAppLogo)
        val name: TextView = cardView.findViewById(R.id.relatedAppName)
        val installButton: TextView = cardView.findViewById(R.id.installButton)
        val openButton: TextView = cardView.findViewById(R.id.openButton)

        //SET APP NAME
        name.text = relatedApp.name

        //IMAGE LOGIC
        val logoUrl = relatedApp.icon?.image
        // A null or blank icon URL hides the logo instead of leaving an empty image slot.
        if (!logoUrl.isNullOrBlank()) {
            relatedAppLogo.visibility = View.VISIBLE
            logoUrl.loadPictureFromUrl(requireContext(), relatedAppLogo)
        }
        else {
            relatedAppLogo.visibility = View.GONE
        }

        //INSTALL / OPEN LOGIC
        if (isPackageInstalled(relatedApp.id)) {
            // INVISIBLE keeps the install button's space, while GONE on the other button removes
            // its space.
            installButton.visibility = View.INVISIBLE
            openButton.visibility = View.VISIBLE
        }
        else {
            installButton.visibility = View.VISIBLE
            openButton.visibility = View.GONE
        }

        //CLICK LISTENER LOGIC FOR THE ENTIRE CARD
        cardView.setOnClickListener {
            //INSTALL / DEEPLINK LOGIC: LAUNCH APP, OR LAUNCH STORE IF IT IS NOT INSTALLED
            val intent = requireContext().packageManager.getLaunchIntentForPackage(relatedApp.id ?: "")
                ?: Intent(Intent.ACTION_VIEW).apply {
                    // NEW_TASK makes the opened link start in its own task.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse(relatedApp.url)
                }
            try {
                startActivity(intent)
            }
            catch (notFoundException: ActivityNotFoundException) {
                // Used when no activity handles the intent. The store URL is built by formatting
                // the package id into the play_store_url resource.
                openUrl(context, getString(R.string.play_store_url, relatedApp.id))
            }
        }

        return cardView
    }

    private fun isPackageInstalled(packageName: String?): Boolean {
        // A null or blank name returns false without asking the package manager.
        if (packageName.isNullOrBlank()) return false
        return try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // that exception becomes false.
            requireContext().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun openAppRater() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenRateApp", Globals.Companion.AnalyticsCategory.SETTINGS.category)
        val editor = requireActivity().getSharedPreferences("tp_rate_app", Context.MODE_PRIVATE).edit()
        // Resolves to the imported top-level openAppRater because the argument list differs, so
        // this is not a recursive call.
        openAppRater(context, childFragmentManager, editor)
    }


    private fun openChangeLanguageScreen() {
        // If the activity does not implement SingleSignOnInterface, the safe cast gives null and
        // the tap does nothing.
        val home = activity as? SingleSignOnInterface
        home?.addFragmentToBackStack(ChangeLanguageFragment.newInstance(), ChangeLanguageFragment.TAG)
    }

    private fun openLegendSite() {
        openUrl(context, "https://www.developer.example")
    }

    private fun openSupportClient() {
        // Each value comes from the i18n settings, with the first argument as a fallback.
        val supportEmail = TPI18nManager.getI18nInstance(context).resolveSetting("support@club.example", R.string.settings_support_email_i18n)
        val supportSubject = TPI18nManager.getI18nInstance(context).resolveSetting(getString(R.string.settings_support_email_subject), R.string.settings_support_subject_i18n)
        val supportBody = TPI18nManager.getI18nInstance(context).resolveSetting(getString(R.string.settings_support_body), R.string.settings_support_body_i18n)
        // sendEmail returning false shows the dialog. When activity is null, let yields null, the
        // comparison is false, and no dialog appears.
        if(activity?.let { IntentLauncher.sendEmail(it, supportEmail, supportSubject, supportBody) } == false) {
            // error dialog
            val message = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_no_email_client), R.string.error_no_email_client_i18n) ?: getString(R.string.error_no_email_client)
            val title = getString(R.string.error_message_generic_title)
            val closeLabel = getString(R.string.ok)
            childFragmentManager.showErrorDialog(title, message, closeLabel)
        }
    }

    private fun openStickersPage() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenStickers", Globals.Companion.AnalyticsCategory.SETTINGS.category)
        val home = activity as? SingleSignOnInterface
        home?.addFragmentToBackStack(StickersFragment.newInstance(), StickersFragment.TAG)
    }

    private fun openTermsAndConditions() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenTermsCond", Globals.Companion.AnalyticsCategory.SETTINGS.category)
        val home = activity as? SingleSignOnInterface
        home?.addFragmentToBackStack(TermsFragment.newInstance(), TermsFragment.TAG)
    }

    private fun updateLiveStreamMobileDataState() {
        // Flips the switch locally, then sends the new value. For example, checked true becomes
        // false and false is passed to the presenter.
        binding.settingsLiveStreamPanelSwitch.isChecked = !binding.settingsLiveStreamPanelSwitch.isChecked
        presenter.setLiveStreamMobileDataState(binding.settingsLiveStreamPanelSwitch.isChecked)
    }

    /**
     * The base class gets the presenter from here; the first call creates it through the lazy
     * delegate.
     */
    override fun getPresenter(): Presenter = presenter
}

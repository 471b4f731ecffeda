/*
 * Launches a document-scan screen built on the selphid FPhiWidgetAndroid. getIntent builds a
 * WidgetSelphIDConfiguration and stores it under the "configuration" extra: the caller's
 * sharedPrefsName goes to p0, alongside the fphi-selphid.zip resources, fullscreen, images, wizard
 * mode, SMSearch scan mode, fixed specific data and the app's current locale. As in the
 * face-capture activity of this package, the activity then supplies a raw graph resource, a
 * locale-wrapped base context and a cached drawer.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentType
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDScanMode
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetAndroid
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetDrawerC
import com.zaldedor.fphiselphidwidgetcore.WidgetResourceManager
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDConfiguration
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentSide
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.app.R
import com.zaldedor.selphid.Drawer

class ZaldedorIdActivity : FPhiWidgetAndroid() {

    companion object {

        private const val EXTRA_CONFIGURATION = "configuration"

        /**
         * sharedPrefsName is the only setting the caller supplies; every other value is fixed. Two
         * intents built with the same name under the same app locale therefore carry the same
         * configuration.
         */
        fun getIntent(
            context: Context,
            sharedPrefsName: String
        ) =
            Intent(context, ZaldedorIdActivity::class.java).putExtra(
                EXTRA_CONFIGURATION,
                WidgetSelphIDConfiguration().apply {

                    p0(
                        sharedPrefsName
                    )

                    setResourcesPath(
                        "fphi-selphid.zip"
                    )

                    setFullscreen(
                        true
                    )

                    enableImages(true)

                    setWizardMode(true)

                    // The locale string is captured when the intent is built, so a later change of
                    // app locale does not alter an intent that already exists.
                    setLocale(
                        BaseValenciaApplication.localeManager.getLocale(context.resources).toString()
                    )

                    setScanMode(
                        WidgetSelphIDScanMode.SMSearch
                    )

                    setSpecificData(
                        "ES|<ALL>"
                    )
                }
            )

    }

    override fun getGraphResourceId(context: Context): Int {
        return R.raw.graph_selphid
    }

    override fun attachBaseContext(base: Context) {
        // Applies the same localeManager wrapping used for the intent's locale to the activity's
        // own context, before the superclass attaches it.
        super.attachBaseContext(BaseValenciaApplication.localeManager.setLocale(base))
    }

    private var drawer: FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract? = null

    /**
     * Built on the first call and then reused. A later call with a different resourceManager,
     * documentType, documentSide or scanMode still returns the first drawer.
     */
    override fun getDrawer(
        resourceManager: WidgetResourceManager,
        documentType: WidgetSelphIDDocumentType,
        documentSide: WidgetSelphIDDocumentSide,
        scanMode: WidgetSelphIDScanMode?
    ) =
        (drawer ?: Drawer(resourceManager, documentType, documentSide, scanMode)).also { drawer = it }
}

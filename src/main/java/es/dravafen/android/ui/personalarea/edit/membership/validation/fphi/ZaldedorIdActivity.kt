/*
 * Starts the document scanning widget in the same way as the face widget. getIntent builds a
 * WidgetSelphIDConfiguration with the license, resources archive, fullscreen, images enabled,
 * wizard mode, search scan mode, the app locale and a specificData string. The activity supplies a
 * locale-adjusted context, one cached drawer and the graph_selphid raw resource.
 */
package es.dravafen.android.ui.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent

import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetAndroid
import com.zaldedor.fphiselphidwidgetcore.FPhiWidgetDrawerC
import com.zaldedor.fphiselphidwidgetcore.WidgetResourceManager
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDConfiguration
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentSide
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDDocumentType
import com.zaldedor.fphiselphidwidgetcore.WidgetSelphIDScanMode
import com.zaldedor.selphid.Drawer

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication

class ZaldedorIdActivity : FPhiWidgetAndroid() {

    private var drawer: FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract? = null

    /**
     * attachBaseContext runs before the activity builds its resources, so wrapping the context
     * here makes the locale from localeManager apply to the whole activity.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun getDrawer(
        resourceManager: WidgetResourceManager?,
        documentType: WidgetSelphIDDocumentType?,
        documentSide: WidgetSelphIDDocumentSide?,
        scanMode: WidgetSelphIDScanMode?
    ): FPhiWidgetDrawerC.FPhiWidgetDrawerAbstract {
        // Only the arguments of the first call build the drawer. A different document type, side
        // or scan mode passed later is ignored, because the cached instance is returned.
        if (drawer == null) {
            drawer = Drawer(resourceManager, documentType, documentSide, scanMode)
        }
        return drawer!!
    }

    override fun getGraphResourceId(context: Context?): Int {
        return R.raw.graph_selphid
    }

    companion object {

        /**
         * This is the same extra key the face activity uses for its own configuration.
         */
        private const val EXTRA_CONFIGURATION = "configuration"

        /**
         * zaldedorLicense may be null and is passed to the configuration unchanged.
         */
        fun getIntent(context: Context, zaldedorLicense: String?): Intent {
            val intent = Intent(context, ZaldedorIdActivity::class.java)

            val widgetConfiguration = WidgetSelphIDConfiguration().apply {
                license = zaldedorLicense
                resourcesPath = "fphi-selphid.zip"
                fullscreen = true
                enableImages(true)
                wizardMode = true // set Wizard experience
                // The locale is read from the caller's resources when the intent is built, so a
                // language change after that does not reach this configuration.
                locale = ValenciaApplication.localeManager.getLocale(context.resources).toString()
                scanMode = WidgetSelphIDScanMode.SMSearch
                specificData = "ES|<ALL>"
            }

            intent.putExtra(EXTRA_CONFIGURATION, widgetConfiguration)

            return intent
        }
    }
}

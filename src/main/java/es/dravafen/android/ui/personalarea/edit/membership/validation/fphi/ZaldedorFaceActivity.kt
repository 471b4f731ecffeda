/*
 * Starts the face capture widget. getIntent builds an intent carrying a WidgetConfiguration with
 * passive liveness, stabilization mode, fullscreen, the resources archive and the app's current
 * locale. The activity then gives the widget a locale-adjusted context, one cached drawer and the
 * graph_selphi raw resource.
 */
package es.dravafen.android.ui.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent

import com.zaldedor.fphiwidgetcore.FPhiWidgetAndroid
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract
import com.zaldedor.fphiwidgetcore.WidgetConfiguration
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode
import com.zaldedor.fphiwidgetcore.WidgetResourceManager
import com.zaldedor.selphi.Drawer

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication

class ZaldedorFaceActivity : FPhiWidgetAndroid() {

    private var drawer: FPhiWidgetDrawerAbstract? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun getDrawer(
        resourceManager: WidgetResourceManager?,
        widgetConfiguration: WidgetConfiguration?
    ): FPhiWidgetDrawerAbstract {
        // The drawer is built on the first call and reused after that. Later calls return the same
        // instance even if they pass a different resource manager or configuration.
        if (drawer == null) {
            drawer = Drawer(resourceManager, widgetConfiguration)
        }
        return drawer!!
    }

    override fun getGraphResourceId(context: Context?): Int {
        return R.raw.graph_selphi
    }

    companion object {

        private const val EXTRA_CONFIGURATION = "configuration"

        fun getIntent(context: Context): Intent {
            val intent = Intent(context, ZaldedorFaceActivity::class.java)

            val widgetConfiguration = WidgetConfiguration().apply {
                livenessMode = WidgetLivenessMode.LIVENESS_PASSIVE
                isStabilizationMode = true
                resourcesPath = "fphi-selphi.zip"
                locale = ValenciaApplication.localeManager.getLocale(context.resources).toString()
                isFullscreen = true
            }

            // putExtra only accepts this object because WidgetConfiguration is Parcelable or
            // Serializable.
            intent.putExtra(EXTRA_CONFIGURATION, widgetConfiguration)

            return intent
        }
    }
}

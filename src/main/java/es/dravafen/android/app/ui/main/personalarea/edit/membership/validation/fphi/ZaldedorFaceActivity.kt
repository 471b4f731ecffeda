/*
 * Launches a face-capture screen built on FPhiWidgetAndroid. getIntent packs a WidgetConfiguration
 * into the intent, set for passive liveness, stabilization, fullscreen, the fphi-selphi.zip
 * resources and the app's current locale. The activity then supplies the raw graph resource, a
 * locale-wrapped base context and one cached drawer. The locale is read from
 * BaseValenciaApplication.localeManager both when the intent is built and when the activity
 * context is attached.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent
import com.zaldedor.fphiwidgetcore.FPhiWidgetAndroid
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract
import com.zaldedor.fphiwidgetcore.WidgetConfiguration
import com.zaldedor.fphiwidgetcore.WidgetLivenessMode
import com.zaldedor.fphiwidgetcore.WidgetResourceManager
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.app.R
import com.zaldedor.selphi.Drawer

class ZaldedorFaceActivity : FPhiWidgetAndroid() {

    companion object {

        private const val EXTRA_CONFIGURATION = "configuration"

        fun getIntent(context: Context) = Intent(context, ZaldedorFaceActivity::class.java).putExtra(
            EXTRA_CONFIGURATION,
            WidgetConfiguration().apply {

                setLivenessMode(
                    WidgetLivenessMode.LIVENESS_PASSIVE
                )

                setStabilizationMode(
                    true
                )

                setResourcesPath(
                    "fphi-selphi.zip"
                )

                setLocale(
                    BaseValenciaApplication.localeManager.getLocale(context.resources).toString()
                )

                setFullscreen(true)

            }
        )

    }

    /**
     * Returns R.raw.graph_selphi whatever context is passed in.
     */
    override fun getGraphResourceId(context: Context): Int {
        return R.raw.graph_selphi
    }

    private var drawer: FPhiWidgetDrawerAbstract? = null

    override fun attachBaseContext(base: Context) {
        // Wraps the base context through localeManager.setLocale before the superclass attaches
        // it, so resources loaded by this activity follow the locale that localeManager sets.
        super.attachBaseContext(BaseValenciaApplication.localeManager.setLocale(base))
    }

    /**
     * Builds a Drawer only when none is cached. Later calls return that same instance even if
     * their resourceManager or widgetConfiguration differ.
     */
    override fun getDrawer(
        resourceManager: WidgetResourceManager,
        widgetConfiguration: WidgetConfiguration
    ) = (drawer ?: Drawer(resourceManager, widgetConfiguration)).also { drawer = it }
}

package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent
import com.zaldedor.fphiwidgetcore.f_2
import com.zaldedor.fphiwidgetcore.h_2
import com.zaldedor.fphiwidgetcore.o
import com.zaldedor.fphiwidgetcore.q
import com.zaldedor.fphiwidgetcore.u
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.app.R
import f.a.a.a

/**
 * Screen for the face capture step. getIntent builds the configuration it needs, and the drawer is
 * created at most once per activity instance.
 */
class ZaldedorFaceActivity : f_2() {

    companion object {

        private const val EXTRA_CONFIGURATION = "configuration"

        fun getIntent(context: Context) = Intent(context, ZaldedorFaceActivity::class.java).putExtra(
            EXTRA_CONFIGURATION,
            o().apply {

                c0(
                    q.LIVENESS_PASSIVE
                )

                h0(
                    true
                )

                f0(
                    "fphi-selphi.zip"
                )

                // The app's locale is passed here, the same one attachBaseContext applies, so the
                // widget and the app resources use one language.
                e0(
                    BaseValenciaApplication.localeManager.getLocale(context.resources).toString()
                )

                b0(true)

            }
        )

    }

    override fun getGraphResourceId(context: Context): Int {
        return R.raw.graph_selphi
    }

    private var drawer: h_2? = null

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with the app locale before anything reads resources.
        super.attachBaseContext(BaseValenciaApplication.localeManager.setLocale(base))
    }

    /**
     * The drawer is created on the first call and cached, so later calls return the same instance
     * whatever arguments they get.
     */
    override fun getDrawer(
        config: u,
        settings: o
    ) = (drawer ?: a(config, settings)).also { drawer = it }
}

package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.fphi

import android.content.Context
import android.content.Intent
import com.zaldedor.fphiselphidwidgetcore.a0
import com.zaldedor.fphiselphidwidgetcore.c0
import com.zaldedor.fphiselphidwidgetcore.i_2
import com.zaldedor.fphiselphidwidgetcore.k_2
import com.zaldedor.fphiselphidwidgetcore.x
import com.zaldedor.fphiselphidwidgetcore.y
import com.zaldedor.fphiselphidwidgetcore.z
import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.app.R
import f.a.b.a

/**
 * Screen for the ID document capture step. Like the face screen, it gets its configuration from
 * getIntent and caches its drawer.
 */
class ZaldedorIdActivity : i_2() {

    companion object {

        private const val EXTRA_CONFIGURATION = "configuration"

        /**
         * sharedPrefsName is passed through unchanged from the caller. The configuration is stored
         * under EXTRA_CONFIGURATION.
         */
        fun getIntent(
            context: Context,
            sharedPrefsName: String
        ) =
            Intent(context, ZaldedorIdActivity::class.java).putExtra(
                EXTRA_CONFIGURATION,
                y().apply {

                    p0(
                        sharedPrefsName
                    )

                    s0(
                        "fphi-selphid.zip"
                    )

                    m0(
                        true
                    )

                    E(true)

                    y0(true)

                    // The locale string comes from the same localeManager that attachBaseContext
                    // uses, which keeps the widget's language in line with the app's.
                    r0(
                        BaseValenciaApplication.localeManager.getLocale(context.resources).toString()
                    )

                    t0(
                        c0.SMSearch
                    )

                    w0(
                        "ES|<ALL>"
                    )
                }
            )

    }

    override fun getGraphResourceId(context: Context): Int {
        return R.raw.graph_selphid
    }

    override fun attachBaseContext(base: Context) {
        // The locale is applied before super, so every resource lookup in this activity sees the
        // chosen language.
        super.attachBaseContext(BaseValenciaApplication.localeManager.setLocale(base))
    }

    private var drawer: k_2? = null

    /**
     * Built on the first call and then reused. A later call with different config, options,
     * listener or callback still returns the first drawer.
     */
    override fun getDrawer(
        config: x,
        options: a0,
        listener: z,
        callback: c0?
    ) =
        (drawer ?: a(config, options, listener, callback)).also { drawer = it }
}

package es.dravafen.android.util

import android.app.Application
import android.content.Context
import android.net.Uri
import cr.legend.internal.localization.i18n.TPI18n
import cr.legend.internal.localization.i18n.a
import cr.legend.internal.localization.i18n.b.b_2
import cr.legend.internal.localization.i18n.b.c_2
import es.dravafen.android.base.ValenciaBaseDAO

object TPI18nManager {

    private const val TAG: String = "TPI18nManager"
    private lateinit var mI18n: TPI18n

    /**
     * Synchronized so only one instance is built; after that the context argument is ignored.
     */
    @JvmStatic
    @Synchronized
    fun getI18nInstance(context: Context?): TPI18n {
        if (!::mI18n.isInitialized) {
            // The context must be non-null and its applicationContext an Application, otherwise
            // the cast throws.
            val tpI18n = TPI18n.b.a((context?.applicationContext) as Application)
            tpI18n.q(configurations)
            // The callbacks are required by the API; their results are not used here
            tpI18n.h()
                .c(object : c_2<cr.legend.internal.localization.i18n.models.c_2> {
                    override fun onSuccess(result: cr.legend.internal.localization.i18n.models.c_2) {
                    }
                })
                .b(object : b_2 {
                    override fun onFailure(exception: Exception) {
                    }
                })
                .a(object : cr.legend.internal.localization.i18n.b.a {
                    override fun onComplete() {
                    }
                })
            mI18n = tpI18n
        }
        return mI18n
    }

    /**
     * Built fresh on each access, but only read during the first initialization.
     */
    private val configurations: a
        get() = a
            .a_2()
            .m(cacheExpiration)
            .n(false)
            .o(host + "/")
            .l(ValenciaBaseDAO.defaultRequestParams)
            .a()

    private val cacheExpiration: Long
        get() = 0L

    private val host: String
        get() {
            val builder = Uri.Builder()
            builder.scheme(a.b_2.a_2().a())
            builder.authority("api.club.example")
            builder.appendPath("v1")
            return builder.build().toString()
        }
}

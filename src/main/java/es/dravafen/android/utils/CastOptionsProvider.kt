/*
 * Supplies the Cast framework's options. The receiver application id is read from a string
 * resource, a saved session is resumed, and ending a session also stops the receiver app.
 * Returning null means no extra session providers are added.
 */
package es.dravafen.android.utils

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import es.dravafen.android.R

class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        return CastOptions.Builder()
            .setResumeSavedSession(true)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setReceiverApplicationId(context.getString(R.string.vcf_chromecast_app))
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}

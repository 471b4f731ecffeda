/*
 * Supplies the Cast framework's options: sessions reconnect automatically, ending a session also
 * stops the receiver app, and the receiver app id is read from a string resource.
 */
package es.dravafen.android.app.util

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import es.dravafen.android.app.R

class CastOptionsProvider:OptionsProvider {

        override fun getAdditionalSessionProviders(context: Context?): MutableList<SessionProvider>? {
            // No providers are added beyond the standard Cast sessions.
            return null
        }

    override fun getCastOptions(context: Context?): CastOptions {
        return CastOptions.Builder()
                .setEnableReconnectionService(true)
                .setStopReceiverApplicationWhenEndingSession(true)
                .setReceiverApplicationId(context?.getString(R.string.vcf_chromecast_app)).build()
    }
}

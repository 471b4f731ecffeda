package es.dravafen.android.testing

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import androidx.emoji2.text.EmojiCompat
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * What a device does as it starts the app's process and Robolectric does not: it creates every
 * content provider the manifest declares (androidx.startup's InitializationProvider sets up
 * WorkManager and the process lifecycle, which the i18n dictionary's DownloadWorker needs). With
 * them, what a device has: a default process named after the package (else WorkManager runs
 * nothing) and a validated network (the worker's constraint). androidx.startup and WorkManager keep
 * what they set up in statics: a second call in the same JVM sets nothing up again.
 */
object ManifestProviders {
    @JvmStatic
    fun create(app: Application) {
        app.applicationInfo.processName = app.packageName
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        // A device creates them before Application.onCreate, whose EmojiCompat.init then keeps the instance that
        // androidx.startup's EmojiCompatInitializer made; here onCreate ran first, and the initializer's deferred
        // load throws on an instance it did not make: it finds none, as on a device.
        EmojiCompat.reset(null as EmojiCompat?)
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        for (info in providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<out ContentProvider>).create(info)
        }
    }
}

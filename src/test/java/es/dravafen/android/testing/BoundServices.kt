package es.dravafen.android.testing

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What the system does when the app binds to one of its own services: it creates the service and
 * hands back its binder. Robolectric binds only to services registered this way, so this registers
 * every service of the manifest that takes the given action (e.g. the radio's MediaBrowserService).
 */
object BoundServices {
    @JvmStatic
    fun register(context: Context, action: String) {
        val app = context.applicationContext
        val intent = Intent(action).setPackage(app.packageName)
        for (info in app.packageManager.queryIntentServices(intent, 0)) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.serviceInfo.name) as Class<out Service>
            val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
            shadowOf(app as android.app.Application)
                .setComponentNameAndServiceForBindService(ComponentName(app, cls), binder)
        }
    }
}

package es.dravafen.android.data

import android.os.Looper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Collects what the data layer posts on EventBus. Retrofit calls back on the main looper, so
 * await idles it until an event of the type has come.
 */
class EventCatcher {
    val events = CopyOnWriteArrayList<Any>()

    @Subscribe
    fun on(event: Any) {
        events += event
    }

    fun register() = apply { EventBus.getDefault().register(this) }

    fun unregister() {
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().removeAllStickyEvents()
    }

    fun <E> await(type: Class<E>): E {
        repeat(250) {
            events.firstOrNull { type.isInstance(it) }?.let {
                events.remove(it)
                return type.cast(it)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("no ${type.simpleName} posted; got $events")
    }
}

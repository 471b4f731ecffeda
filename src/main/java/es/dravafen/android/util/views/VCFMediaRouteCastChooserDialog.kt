/*
 * VCFMediaRouteChooserDialog is a media route chooser that lists routes in its own layout and list
 * items. While the dialog is attached to a window, it registers a router callback with active
 * scanning. Route additions, changes and removals call refreshRoutes, which copies, filters and
 * sorts the routes and applies at most one update per 300 ms, posting later lists through the
 * handler. Picking an enabled row selects that route and dismisses the dialog, and so does a
 * selection reported by the router. onCreate must run before any refresh, because it creates the
 * lateinit list and adapter.
 */
package es.dravafen.android.util.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import es.dravafen.android.R
import java.util.ArrayList
import java.util.Collections

class VCFMediaRouteCastChooserDialog(context: Context?, theme: Int) : MediaRouteChooserDialog(context, theme) {

    constructor(context: Context?) : this(context, 0)

    private var attachedToWindow: Boolean = false

    /**
     * The selector is read from the superclass on each access, so the current selector is the one
     * used when attaching.
     */
    private val selector: MediaRouteSelector get() = routeSelector
    /**
     * A null context throws here, during construction.
     */
    private val router: MediaRouter = MediaRouter.getInstance(context!!)
    private val mediaRouterCallback: MediaRouterCallback = MediaRouterCallback()
    /**
     * The handler delivers throttled route lists posted by refreshRoutes, and returns true to mark
     * each message handled.
     */
    private val mHandler: Handler = Handler(Handler.Callback {message ->
        if (message?.what == MSG_UPDATE_ROUTES) {
            this.updateRoutes(message.obj as List<MediaRouter.RouteInfo>)
        }

        true
    })

    private lateinit var listView: ListView
    private lateinit var adapter: RouteAdapter

    /**
     * This holds the uptime in milliseconds of the last applied update. Starting at 0 lets the
     * first refresh apply immediately.
     */
    private var lastUpdateTime: Long = 0

    /**
     * The adapter shares this list; updateRoutes changes it in place so the adapter sees new
     * routes.
     */
    private lateinit var routes: ArrayList<MediaRouter.RouteInfo>

    private inner class MediaRouterCallback : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
            this@VCFMediaRouteCastChooserDialog.refreshRoutes()
        }

        override fun onRouteChanged(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
            this@VCFMediaRouteCastChooserDialog.refreshRoutes()
        }

        override fun onRouteRemoved(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
            this@VCFMediaRouteCastChooserDialog.refreshRoutes()
        }

        override fun onRouteSelected(router: MediaRouter?, route: MediaRouter.RouteInfo?) {
            this@VCFMediaRouteCastChooserDialog.dismiss()
        }
    }

    private class RouteComparator : Comparator<MediaRouter.RouteInfo> {

        companion object {
            val sInstance: RouteComparator = RouteComparator()
        }

        override fun compare(lhs: MediaRouter.RouteInfo?, rhs: MediaRouter.RouteInfo?): Int {
            // Routes are sorted by name ignoring case; a null route throws.
            return lhs!!.name.compareTo(rhs!!.name, true)
        }

    }

    private inner class RouteAdapter(context: Context, resource: Int, routes: List<MediaRouter.RouteInfo>) :
        ArrayAdapter<MediaRouter.RouteInfo>(context, resource, routes), AdapterView.OnItemClickListener {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Returning false tells the ListView to ask isEnabled per row, so disabled routes cannot
         * be clicked.
         */
        override fun areAllItemsEnabled(): Boolean {
            return false
        }

        override fun isEnabled(position: Int): Boolean {
            val route = getItem(position)
            return route != null && route.isEnabled
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_chromecast_chooser_item, parent, false)
            }

            val route = getItem(position)
            route ?: return convertView!!

            val textView = convertView!!.findViewById<TextView>(R.id.vcf_cast_name)
            val imageView = convertView.findViewById<ImageView>(R.id.vcf_cast_icon)

            // Routes whose playbackType equals 2 get the sound icon; every other route gets the TV
            // icon.
            if (route.playbackType == 2) {
                imageView.setImageResource(R.drawable.ic_chromecast_sound)
            } else {
                imageView.setImageResource(R.drawable.ic_chromecast_tv)
            }

            textView.text = route.name
            convertView.isEnabled = route.isEnabled

            return convertView
        }

        /**
         * Clicks on disabled routes are ignored. An enabled route is selected first, then the
         * dialog is dismissed.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val route = getItem(position)

            route ?: return

            if (route.isEnabled) {
                route.select()
                this@VCFMediaRouteCastChooserDialog.dismiss()
            }
        }
    }

    override fun onAttachedToWindow() {
        this.attachedToWindow = true
        // Active scanning stays on until the callback is removed in onDetachedFromWindow.
        this.router.addCallback(this.selector, this.mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
        this.refreshRoutes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.view_chromecast_chooser_dialog)
        this.routes = ArrayList()
        this.adapter = RouteAdapter(this.context, 0, this.routes)
        this.listView = findViewById(R.id.vcf_cast_chooser_list)
        this.listView.adapter = this.adapter
        this.listView.onItemClickListener = this.adapter
        this.listView.emptyView = findViewById(android.R.id.empty)
        this.updateLayout()
    }

    override fun onDetachedFromWindow() {
        this.attachedToWindow = false
        this.router.removeCallback(this.mediaRouterCallback)
        // Dropping the pending update stops a queued list from reaching the adapter after
        // detachment.
        this.mHandler.removeMessages(MSG_UPDATE_ROUTES)
    }

    override fun refreshRoutes() {
        if (this.attachedToWindow) {
            val routes = ArrayList(this.router.routes)

            this.onFilterRoutes(routes)

            Collections.sort(routes, RouteComparator.sInstance)

            // Suppose the last update ran at 1000 ms and a refresh arrives at 1100. Because 100 is
            // less than 300, the list is posted for 1300, and any older pending list is removed so
            // only the newest is applied.
            if (SystemClock.uptimeMillis() - this.lastUpdateTime >= UPDATE_ROUTES_DELAY_MS) {
                this.updateRoutes(routes)
            } else {
                this.mHandler.removeMessages(MSG_UPDATE_ROUTES)

                val update = this.mHandler.obtainMessage(MSG_UPDATE_ROUTES, routes)
                this.mHandler.sendMessageAtTime(update, this.lastUpdateTime + UPDATE_ROUTES_DELAY_MS)
            }
        }
    }

    private fun updateLayout() {
        // The dialog fills the width with a transparent, undimmed background and closes when the
        // user touches outside it.
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window?.setDimAmount(0.0f)
        this.setCanceledOnTouchOutside(true)
    }

    private fun updateRoutes(newRoutes: List<MediaRouter.RouteInfo>) {
        // The timestamp is stamped before the list changes, so refreshes arriving soon after are
        // throttled.
        this.lastUpdateTime = SystemClock.uptimeMillis()

        this.routes.clear()
        this.routes.addAll(newRoutes)

        this.adapter.notifyDataSetChanged()
    }

    companion object {
        private const val UPDATE_ROUTES_DELAY_MS: Long = 300
        private const val MSG_UPDATE_ROUTES: Int = 1
    }
}

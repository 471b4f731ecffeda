/*
 * Replaces the library's route chooser dialog with a custom list of media routes. While the dialog
 * is attached to a window, a router callback scans actively for the dialog's selector. Each route
 * add, change or remove re-reads the router's routes, filters them through onFilterRoutes and
 * sorts them by name. The sorted list reaches the adapter at most once per 300 ms, and later
 * updates are postponed through a Handler message. Choosing a route from the list, or a selection
 * made anywhere else, dismisses the dialog. The first refresh happens on attach, so it relies on
 * onCreate having already built the route list and the adapter.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import es.dravafen.android.R
import es.dravafen.android.utils.inflate
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class VCFMediaRouteCastChooserDialog(context: Context, theme: Int = 0) : MediaRouteChooserDialog(context, theme) {

    private val selector: MediaRouteSelector get() = routeSelector
    private lateinit var listView: ListView
    private lateinit var adapter: VCFMediaRouteCastChooserDialog.RouteAdapter
    /**
     * Gates refreshRoutes, so router events that arrive after detach change nothing.
     */
    private var attachedToWindow: Boolean = false
    /**
     * Uptime of the last applied update; because it starts at 0, the first refresh is applied at
     * once unless uptime is under 300 ms.
     */
    private var lastUpdateTime: Long = 0

    // Applies route updates that were postponed by refreshRoutes()
    private val mHandler = Handler { message ->
        if (message?.what == MSG_UPDATE_ROUTES) {
            // The message object is the filtered, sorted copy that refreshRoutes built.
            updateRoutes(message.obj as List<MediaRouter.RouteInfo>)
        }
        true
    }
    private var router: MediaRouter
    private var mediaRouterCallback: MediaRouterCallback
    private lateinit var routes: ArrayList<MediaRouter.RouteInfo>

    init {
        router = MediaRouter.getInstance(context)
        mediaRouterCallback = MediaRouterCallback()
    }

    private inner class MediaRouterCallback : MediaRouter.Callback() {
        override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
        }

        override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
        }

        override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
            refreshRoutes()
        }

        override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo) {
            dismiss()
        }
    }

    private fun updateLayout() {
        // Full width, content height and a transparent background, so the inflated layout supplies
        // all of the visible chrome.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0.0f) // No dim behind the dialog
        setCanceledOnTouchOutside(true)
    }

    override fun onAttachedToWindow() {
        attachedToWindow = true
        // Registered only while attached and removed on detach, so active scanning lasts only as
        // long as the dialog is on screen.
        router.addCallback(selector, mediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
        refreshRoutes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_chromecast_chooser_dialog)

        routes = ArrayList()
        adapter = RouteAdapter(context, 0, routes)
        listView = findViewById<ListView>(R.id.vcf_cast_chooser_list)!!
        listView.adapter = adapter
        listView.onItemClickListener = adapter
        listView.emptyView = findViewById(android.R.id.empty)
        updateLayout()
    }

    override fun onDetachedFromWindow() {
        attachedToWindow = false
        router.removeCallback(mediaRouterCallback)
        // Drops any postponed update so the list does not change after detach.
        mHandler.removeMessages(MSG_UPDATE_ROUTES)
    }

    /**
     * Refreshes the list of routes that are shown in the chooser dialog.
     */
    public override fun refreshRoutes() {
        if (attachedToWindow) {
            // Filtering and sorting work on a copy, so the router's own list is left untouched.
            val routes = ArrayList(router.routes)
            onFilterRoutes(routes)
            Collections.sort(routes, RouteComparator.sInstance)
            val now = SystemClock.uptimeMillis()
            // For example, with the last update at 1000 ms, an event at 1100 ms is scheduled for
            // 1300 ms and replaces any pending message, so only the newest list lands; an event at
            // 1400 ms applies at once.
            if (now - lastUpdateTime >= UPDATE_ROUTES_DELAY_MS) {
                updateRoutes(routes)
            } else {
                mHandler.removeMessages(MSG_UPDATE_ROUTES)
                mHandler.sendMessageAtTime(
                    mHandler.obtainMessage(MSG_UPDATE_ROUTES, routes),
                    lastUpdateTime + UPDATE_ROUTES_DELAY_MS
                )
            }
        }
    }

    private fun updateRoutes(routes: List<MediaRouter.RouteInfo>) {
        // Restarts the 300 ms window from this update.
        lastUpdateTime = SystemClock.uptimeMillis()
        // Changes the same list object the adapter was built with, so notifyDataSetChanged shows
        // the new contents.
        this.routes.clear()
        this.routes.addAll(routes)
        adapter.notifyDataSetChanged()
    }

    private inner class RouteAdapter(context: Context, resource: Int, objects: List<MediaRouter.RouteInfo>) :
        ArrayAdapter<MediaRouter.RouteInfo>(context, resource, objects),
        AdapterView.OnItemClickListener {

        /**
         * Returning false makes the ListView ask isEnabled for each row, which leaves disabled
         * routes unclickable.
         */
        override fun areAllItemsEnabled(): Boolean {
            return false
        }

        override fun isEnabled(position: Int): Boolean {
            return getItem(position)?.isEnabled ?: false
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
            (convertView ?: parent.inflate(R.layout.view_chromecast_chooser_item)).apply {
                // A missing item leaves the row as it was.
                with(getItem(position) ?: return@apply) {
                    findViewById<TextView>(R.id.vcf_cast_name).text = name
                    findViewById<ImageView>(R.id.vcf_cast_icon).apply {
                        if (deviceType == MediaRouter.RouteInfo.DEVICE_TYPE_SPEAKER) {
                            setImageResource(R.drawable.ic_chromecast_sound)
                        } else {
                            setImageResource(R.drawable.ic_chromecast_tv)
                        }
                    }
                    this@apply.isEnabled = this.isEnabled
                }
            }

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            getItem(position)?.run {
                // Enabled state is checked again at click time before the route is selected and
                // the dialog closed.
                if (isEnabled) {
                    select()
                    this@VCFMediaRouteCastChooserDialog.dismiss()
                }
            }
        }
    }

    private class RouteComparator : Comparator<MediaRouter.RouteInfo?> {

        override fun compare(lhs: MediaRouter.RouteInfo?, rhs: MediaRouter.RouteInfo?): Int {
            // Assumes neither route is null; the ordering is case-insensitive, so "alpha" sorts
            // before "Beta".
            return lhs!!.name.compareTo(rhs!!.name, ignoreCase = true)
        }

        companion object {
            val sInstance = RouteComparator()
        }
    }

    companion object {
        private const val MSG_UPDATE_ROUTES = 1
        private const val UPDATE_ROUTES_DELAY_MS = 300L
    }
}

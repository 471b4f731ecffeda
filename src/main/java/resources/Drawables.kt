package resources

import es.dravafen.android.R

/**
 * Drawables the media notification uses: the art shown while the remote art loads and the status
 * bar icon.
 */
object Drawables {
    val placeholderArt: Int = R.drawable.radio_placeholder_art
    val notificationIcon: Int = R.drawable.ic_stat_ic_notification
}

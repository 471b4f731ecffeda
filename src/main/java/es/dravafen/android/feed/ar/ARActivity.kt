/*
 * Callbacks for an AR screen's on-demand markers and switch buttons.
 */
package es.dravafen.android.feed.ar

interface ARActivity {
	fun onOnDemandMarkersButtonClicked()
	fun onSwitchButtonClicked()
}

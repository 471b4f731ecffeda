/*
 * Pages through the feed's matches in a ViewPager and can insert one countdown page at the index
 * of the next match. With a counter model the page count grows by one. Positions before that index
 * map straight to matches, the index itself shows the countdown, and later positions shift back by
 * one. The countdown runs on a CountDownTimer held in the companion and stored as the counter
 * view's tag, so destroyItem can cancel it when the page is removed.
 */
package es.dravafen.android.ui.feed.list

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter

import es.dravafen.android.R
import es.dravafen.android.data.model.FeedCounterModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.views.VCFDetailedMatchView

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * View pager adapter for the feed matches.
 *
 * @property layoutInflater
 * @property matchesList
 * @property counterModel
 * @property onMatchClickListener
 */
class VCFFeedMatchesViewPagerAdapter(
	private val layoutInflater: LayoutInflater,
	private val matchesList: List<MatchModel>,
	private val counterModel: FeedCounterModel?,
	private val onMatchClickListener: (View, MatchModel) -> Unit
) :
	PagerAdapter() {

	/**
	 * Binds the counter page with the title and target date from counterModel, then counts the
	 * remaining time down once per second into the four fields.
	 */
	private fun configureCounter(view: View) {
		val counterTitle: TextView = view.findViewById(R.id.counterTitle)
		val counterDays: TextView = view.findViewById(R.id.counterDays)
		val counterHours: TextView = view.findViewById(R.id.counterHours)
		val counterMinutes: TextView = view.findViewById(R.id.counterMinutes)
		val counterSeconds: TextView = view.findViewById(R.id.counterSeconds)

		counterTitle.text = counterModel?.title ?: ""

		val calendar: Calendar = Calendar.getInstance()
		val date: Date? = counterModel?.date.convertToDateWithFormat(
			"yyyy-MM-dd HH:mm:ss"
		)
		val currentTime: Long = calendar.timeInMillis
		// A missing or unparsable date gives 0, and a past date gives a negative value.
		// CountDownTimer.start then calls onFinish at once with no ticks, so the fields keep their
		// layout text.
		val timeRemaining: Long = ((date?.time ?: currentTime) - currentTime)

		// The timer is shared across adapter instances, so the countdown started by any of them is
		// cancelled before being replaced.
		timer?.cancel()
		timer = object : CountDownTimer(timeRemaining, 1000) {
			override fun onFinish() {
				timer?.cancel()
			}

			override fun onTick(millisUntilFinished: Long) {
				// Days:
				val rawDays = TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
				val days = if (rawDays >= 0) rawDays else 0L
				counterDays.text = DecimalFormat("00").format(days).toString()

				// Hours:
				val daysInMillis = TimeUnit.DAYS.toMillis(days)
				val rawHours = TimeUnit.MILLISECONDS.toHours(
					millisUntilFinished - daysInMillis
				)
				val hours = if (rawHours >= 0) rawHours else 0L
				counterHours.text = DecimalFormat("00").format(hours).toString()

				// Minutes:
				val hoursInMillis = TimeUnit.HOURS.toMillis(hours)
				val rawMinutes = TimeUnit.MILLISECONDS.toMinutes(
					millisUntilFinished - daysInMillis - hoursInMillis
				)
				val minutes = if (rawMinutes >= 0) rawMinutes else 0L
				counterMinutes.text = DecimalFormat("00").format(minutes).toString()

				// Seconds:
				val minutesInMillis = TimeUnit.MINUTES.toMillis(minutes)
				val seconds = TimeUnit.MILLISECONDS.toSeconds(
					millisUntilFinished - daysInMillis - hoursInMillis - minutesInMillis
				)
				counterSeconds.text = DecimalFormat("00").format(
					if (seconds >= 0) seconds else 0L
				).toString()
			}
		}

		// The tag lets destroyItem find the timer that belongs to this particular page.
		view.tag = timer
		timer?.start()
	}

	private fun inflateMatch(container: ViewGroup, position: Int): View {
		val vcfDetailedMatchView = VCFDetailedMatchView(
			layoutInflater.context
		)
		vcfDetailedMatchView.setType(3, matchesList[position])
		// The lambda captures position, so a click reports the match that was bound when the page
		// was created.
		vcfDetailedMatchView.setOnClickListener {
			onMatchClickListener(
				vcfDetailedMatchView, matchesList[position]
			)
		}
		container.addView(vcfDetailedMatchView)
		return vcfDetailedMatchView
	}

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		((obj as? View)?.tag as? CountDownTimer)?.let { pageTimer ->
			pageTimer.cancel()
			// The shared reference is cleared only if it still points at this page's timer, so a
			// newer countdown started elsewhere is not lost.
			if (timer === pageTimer) timer = null
		}
		container.removeView(obj as? ConstraintLayout)
	}

	override fun getCount(): Int {
		// For example, 5 matches with a counter make 6 pages.
		return matchesList.size + (if ((counterModel != null)) 1 else 0)
	}

	/**
	 * Returns the index of the first match that is the only one, is a future match right after a
	 * past one, or is marked next. If none qualifies it returns the last index, or 0 for an empty
	 * list. For example, past, past, future gives 2.
	 */
	val nextMatchIndex: Int
		get() {
			val matchListSize = matchesList.size
			for (i in 0..<matchListSize) {
				val currentMatch = matchesList[i]
				if (matchListSize == 1 || ((i > 0) && matchesList[i - 1].isPastMatch() && currentMatch.isFutureMatch()) ||
					currentMatch.isNextMatch()
				) return matchesList.indexOf(currentMatch)
			}
			return if ((matchListSize > 0)) (matchListSize - 1) else 0
		}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		return if ((counterModel != null)) {
			val nextMatchIndex: Int = this.nextMatchIndex

			// With index 2, positions 0 and 1 show matches 0 and 1, position 2 shows the counter,
			// and position 3 shows match 2.
			val index = if ((nextMatchIndex >= 0)) nextMatchIndex else 0

			val view: View
			if (position < index) {
				view = inflateMatch(container, position)
			} else {
				if (position == index) {
					val counterView: View = container.inflate(R.layout.view_feed_counter_item)
					configureCounter(counterView)
					container.addView(counterView)
					view = counterView
				} else {
					view = inflateMatch(container, position - 1)
				}
			}
			view
		} else {
			inflateMatch(container, position)
		}
	}

	override fun isViewFromObject(view: View, obj: Any): Boolean {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return view == obj
	}

	companion object {
		// Shared by all adapter instances so only one countdown runs at a time
		private var timer: CountDownTimer? = null
	}
}

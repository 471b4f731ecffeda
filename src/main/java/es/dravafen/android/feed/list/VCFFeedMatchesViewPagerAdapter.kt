/*
 * Pages through a list of matches in a ViewPager and can insert one countdown page at the next
 * match's index. instantiateItem maps pager positions to matches and shifts positions after the
 * countdown by one. configureCounter starts a once-per-second countdown toward the counter's date.
 * The timer lives in the companion object, so every adapter instance shares one: starting a
 * countdown cancels the previous one. Detaching the view that owns the running timer stops it and
 * clears the slot, so the next attach rebuilds it.
 */
package es.dravafen.android.feed.list

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import es.dravafen.android.dao.model.FeedCounterModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.views.VCFDetailedMatchView
import java.text.DecimalFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class VCFFeedMatchesViewPagerAdapter(
  private val layoutInflater: LayoutInflater,
  private val matchesList: List<MatchModel>,
  private val counterModel: FeedCounterModel?,
  private val onMatchClickListener: (View, data: MatchModel) -> Unit
) :
  PagerAdapter() {

  companion object {
    /**
     * Shared by all instances; null means no countdown is running.
     */
    private var timer: CountDownTimer? = null
  }

  private fun configureCounter(view: View) {
    val counterTitle = view.findViewById<TextView>(R.id.counterTitle)
    val counterDays = view.findViewById<TextView>(R.id.counterDays)
    val counterHours = view.findViewById<TextView>(R.id.counterHours)
    val counterMinutes = view.findViewById<TextView>(R.id.counterMinutes)
    val counterSeconds = view.findViewById<TextView>(R.id.counterSeconds)
    counterTitle.text = counterModel?.title ?: ""
    val rightNow = Calendar.getInstance()
    val date =
        DateUtils.stringToDate(counterModel?.date, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), true)
    // Milliseconds left until the counter date, which is parsed as UTC; negative if the date has
    // passed.
    val millis = date.time - rightNow.timeInMillis
    //Destroy timer instance
    timer?.cancel()
    //Init timer instance
    val counterTimer = object : CountDownTimer(millis, 1000) {
      override fun onTick(millisFinished: Long) {
        val numberFormat = DecimalFormat("00")
        // Splits the remaining time into days, hours, minutes and seconds, each padded to two
        // digits. For example, 90,061,000 ms gives 1 day, then 3,661,000 ms gives 1 hour, then
        // 61,000 ms gives 1 minute, then 1,000 ms gives 1 second, shown as 01 01 01 01.
        val days = TimeUnit.MILLISECONDS.toDays(millisFinished).coerceAtLeast(0)
        counterDays.text = numberFormat.format(days)
        var millisFinishedAux = millisFinished - TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(millisFinishedAux).coerceAtLeast(0)
        counterHours.text = numberFormat.format(hours)
        millisFinishedAux -= TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisFinishedAux).coerceAtLeast(0)
        counterMinutes.text = numberFormat.format(minutes)
        millisFinishedAux -= TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisFinishedAux).coerceAtLeast(0)
        counterSeconds.text = numberFormat.format(seconds)
      }

      override fun onFinish() {
        timer?.cancel()
      }
    }
    timer = counterTimer
    //Start timer
    timer?.start()
    // On reattach after a detach has cleared the timer, this listener removes itself and
    // configureCounter runs again, which starts a fresh timer and registers a new listener.
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
        if (timer == null) {
          v.removeOnAttachStateChangeListener(this)
          configureCounter(v)
        }
      }

      override fun onViewDetachedFromWindow(v: View) {
        // The timer is cleared only if it is still this view's own, so a view whose timer was
        // already replaced does not stop the newer countdown.
        if (timer === counterTimer) {
          counterTimer.cancel()
          timer = null
        }
      }
    })
  }

  override fun getCount(): Int {
    // The countdown, when present, counts as one extra page.
    return matchesList.size + if (counterModel != null) 1 else 0
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return view == `object`
  }

  /**
   * Returns the first index that is the only match, is flagged as next, or is a future match right
   * after a past one. For example, past, past, future gives 2. With no such match it returns the
   * last index, and 0 for an empty list.
   */
  fun getNextMatchIndex(): Int {
    val matchesListSize = matchesList.size
    if (matchesListSize > 0) {
      for ((i, matchModel) in matchesList.withIndex()) {
        if (matchesListSize == 1 || (i > 0 && matchesList[i - 1].isPastMatch && matchModel.isFutureMatch)
            || matchModel.isNextMatch) {
          return matchesList.indexOf(matchModel)
        }
      }
    }
    return if (matchesListSize > 0) matchesListSize - 1 else matchesListSize
  }

  private fun inflateMatch(container: ViewGroup, pos: Int): View {
    val matchView =
      VCFDetailedMatchView(layoutInflater.context)
    matchView.setType(VCFDetailedMatchView.TYPE_MATCH_FEED, matchesList[pos])
    // The click passes on the match bound to this page.
    matchView.setOnClickListener {
      onMatchClickListener(matchView, matchesList[pos])
    }

    container.addView(matchView)
    return matchView
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view: View
    if (counterModel != null) {
      var nextMatchIndex = getNextMatchIndex()
      if (nextMatchIndex < 0) {
        nextMatchIndex = 0
      }
      // For example, with three matches and next index 1, position 0 is match 0, position 1 is the
      // countdown, and positions 2 and 3 are matches 1 and 2.
      if (position < nextMatchIndex) {
        view = inflateMatch(container, position)
      } else if (position == nextMatchIndex) {
        view = layoutInflater.inflate(R.layout.view_feed_counter_item, container, false)
        configureCounter(view)
        container.addView(view)
      } else {
        view = inflateMatch(container, position - 1)
      }
    } else {
      view = inflateMatch(container, position)
    }
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    container.removeView(`object` as? ConstraintLayout)
  }

}

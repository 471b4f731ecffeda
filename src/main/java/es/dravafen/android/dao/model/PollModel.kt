/*
 * Holds one poll parsed by Gson and passed between Android components as a Parcelable. The
 * companion's status codes combine with endDate to decide whether the poll counts as open or
 * closed. The answers carry per-user selection flags that can be queried or cleared. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import es.dravafen.android.util.DateUtils
import java.util.Date

data class PollModel(
        var uuid                     : String?                = null,
        var status                   : Int?                   = null,
        @SerializedName("start_date") var startDate : String? = null,
        @SerializedName("end_date") var endDate : String? = null,
        var title                    : String?                = null,
        var answers                  : List<PollAnswerModel>?,
        var match                    : MatchModel?            = null,
        @SerializedName("sponsor_title") var sponsorTitle : String? = null,
        var sponsor                  : PollSponsorModel?      = null,
        var statistics               : PollStatisticsModel?   = null
) : Parcelable {

    /**
     * Status comes back through readInt, so it is never null after unparcelling.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(PollAnswerModel.CREATOR),
            source.readParcelable(MatchModel::class.java.classLoader),
            source.readString(),
            source.readParcelable(PollSponsorModel::class.java.classLoader),
            source.readParcelable(PollStatisticsModel::class.java.classLoader)
    )

  /**
   * Parses endDate, not startDate, with a fixed date-and-time pattern.
   */
  private fun  getDate(): Date? {
    return DateUtils.stringToDate(this.endDate, "yyyy-MM-dd HH:mm:ss")
  }

  /**
   * True only when endDate parses and is later than the current time. A missing or unparseable
   * endDate gives false.
   */
  private fun  isPollDateValid():Boolean {
    if (getDate()==null) return false
    return if (!TextUtils.isEmpty(endDate) && getDate()!!.time > System.currentTimeMillis()) true else false
  }

  fun  hasUserAnswered():Boolean {
    // Null or empty answers give false, and an answer whose selectedByUser is null counts as
    // unselected.
    return answers?.filter { it.selectedByUser==true }?.any() ?: false
  }

  fun  isPollClosed():Boolean {
    // && binds tighter than ||, so a poll is closed when its status is 2, or when it is scheduled
    // and endDate is past or unparseable. Status 3 with a past endDate is closed, while status 1
    // is never closed here.
    return this.status == POLL_STATUS_CLOSED || isPollScheduled() && !isPollDateValid()
  }

  fun  isPollOpen():Boolean {
    // Status 1 is open whatever endDate says, and status 3 is open only while endDate lies ahead.
    // A null or unknown status is neither open nor closed.
    return this.status == POLL_STATUS_OPEN || isPollScheduled() && isPollDateValid()
  }

  fun  isPollScheduled():Boolean {
    return this.status == POLL_STATUS_SCHEDULED
  }

  fun  resetPollAnswers() {
    // Clears the flags in place on the listed answer objects, and does nothing when answers is
    // null.
    answers?.let {
      for (pollAgrement in it)
        pollAgrement.selectedByUser = false
    }
  }

  fun  toHashMap(): HashMap<String, Any> {
    var result: HashMap<String, Any> = HashMap()
    // Only non-null fields become entries, and keys follow the serialized JSON names except
    // sponsorTitle, which uses the property name.
    uuid?.let { result["uuid"] = uuid!! }
    status?.let { result["status"] = status!! }
    startDate?.let { result["start_date"] = startDate!! }
    endDate?.let { result["end_date"] = endDate!! }
    title?.let { result["title"] = title!! }
    answers?.let { result["answers"] = answers!! }
    match?.let { result["match"] = match!! }
    sponsorTitle?.let { result["sponsorTitle"] = sponsorTitle!! }
    sponsor?.let { result["sponsor"] = sponsor!! }
    statistics?.let { result["statistics"] = statistics!! }
    return result
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        writeInt(status!!)
        writeString(startDate)
        writeString(endDate)
        writeString(title)
        writeTypedList(answers)
        writeParcelable(match, 0)
        writeString(sponsorTitle)
        writeParcelable(sponsor, 0)
        writeParcelable(statistics, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PollModel> = object : Parcelable.Creator<PollModel> {
      override fun createFromParcel(source: Parcel): PollModel = PollModel(source)
      override fun newArray(size: Int): Array<PollModel?> = arrayOfNulls(size)
    }
    const val POLL_STATUS_OPEN=     1
    const val POLL_STATUS_CLOSED=   2
    const val POLL_STATUS_SCHEDULED=3
  }
    }

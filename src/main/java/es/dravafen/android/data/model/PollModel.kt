/*
 * Holds one poll as Gson reads it and carries it between Android components as a Parcelable. The
 * status checks combine the numeric status with the parsed end date. A scheduled poll therefore
 * moves from open to closed once its end date passes, while the explicit open and closed statuses
 * ignore the date. writeToParcel and Creator.createFromParcel share one field order, with an int
 * presence flag ahead of each nullable field that is not a string.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.utils.convertToDateWithFormat
import com.google.gson.annotations.SerializedName
import java.util.Date

data class PollModel(
        var uuid: String? = null,
        var status: Int? = null,
        @SerializedName(MAP_KEY_START_DATE) var startDate: String? = null,
        @SerializedName(MAP_KEY_END_DATE) var endDate: String? = null,
        var title: String? = null,
        var answers: List<PollAnswerModel>?,
        var match: MatchModel? = null,
        @SerializedName("sponsor_title") var sponsorTitle: String? = null,
        var sponsor: PollSponsorModel? = null,
        var statistics: PollStatisticsModel? = null
) : Parcelable {

    /**
     * Keys used by toHashMap; the start and end date keys double as the Gson names for those two
     * fields.
     */
    companion object {
        private const val MAP_KEY_UUID = "uuid"
        private const val MAP_KEY_STATUS = "status"
        private const val MAP_KEY_START_DATE = "start_date"
        private const val MAP_KEY_END_DATE = "end_date"
        private const val MAP_KEY_TITLE = "title"
        private const val MAP_KEY_ANSWERS = "answers"
        private const val MAP_KEY_MATCH = "match"
        private const val MAP_KEY_SPONSOR_TITLE = "sponsorTitle"
        private const val MAP_KEY_SPONSOR = "sponsor"
        private const val MAP_KEY_STATISTICS = "statistics"

        // Poll status
        private const val POLL_STATUS_OPEN = 1
        private const val POLL_STATUS_CLOSED = 2
        private const val POLL_STATUS_SCHEDULED = 3

        @JvmField
        val CREATOR: Parcelable.Creator<PollModel> = Creator()
    }

    /**
     * Parses endDate, not startDate, with a fixed second-precision pattern; the result alone
     * decides whether a scheduled poll is still open.
     */
    private fun getDate(): Date? {
        return endDate.convertToDateWithFormat(
                "yyyy-MM-dd HH:mm:ss"
        )
    }

    /**
     * True only when endDate parses and lies strictly after the current time. A null parse result
     * gives false.
     */
    private fun isPollDateValid(): Boolean {
        val date = getDate()

        date?.let {
            return !endDate.isNullOrBlank() && date.time > System.currentTimeMillis()
        } ?: return false
    }

    /**
     * False when answers is null or empty; only an answer whose selectedByUser is exactly true
     * counts.
     */
    fun hasUserAnswered(): Boolean {
        return answers?.any { it.selectedByUser == true } ?: false
    }

    /**
     * For status 3, this is the exact mirror of isPollOpen: a past or unparsable end date makes it
     * closed and not open. A null status, or any status other than 1, 2 or 3, makes both checks
     * false.
     */
    fun isPollClosed(): Boolean {
        return (status == POLL_STATUS_CLOSED) || (isPollScheduled() && !isPollDateValid())
    }

    /**
     * A scheduled poll counts as open until its end date has passed. After that, or if the date
     * fails to parse, it counts as closed.
     */
    fun isPollOpen(): Boolean {
        return (status == POLL_STATUS_OPEN) || (isPollScheduled() && isPollDateValid())
    }

    fun isPollScheduled(): Boolean {
        return (status == POLL_STATUS_SCHEDULED)
    }

    /**
     * Changes the existing answer objects in place and does nothing when answers is null.
     */
    fun resetPollAnswers() {
        answers?.forEach {
            it.selectedByUser = false
        }
    }

    /**
     * Null fields are left out rather than stored as null, so a missing key means the field is
     * unset; nested objects and the answers list go in as they are, not as maps.
     */
    fun toHashMap(): java.util.HashMap<String, Any?> {
        val hashMap: java.util.HashMap<String, Any?> = HashMap()

        uuid?.let { hashMap[MAP_KEY_UUID] = it }
        status?.let { hashMap[MAP_KEY_STATUS] = it }
        startDate?.let { hashMap[MAP_KEY_START_DATE] = it }
        endDate?.let { hashMap[MAP_KEY_END_DATE] = it }
        title?.let { hashMap[MAP_KEY_TITLE] = it }
        answers?.let { hashMap[MAP_KEY_ANSWERS] = it }
        match?.let { hashMap[MAP_KEY_MATCH] = it }
        sponsorTitle?.let { hashMap[MAP_KEY_SPONSOR_TITLE] = it }
        sponsor?.let { hashMap[MAP_KEY_SPONSOR] = it }
        statistics?.let { hashMap[MAP_KEY_STATISTICS] = it }

        return hashMap
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings need no flag because writeString accepts null. For the other nullable fields, a 0
     * means absent and a 1 precedes the value. For example, status 3 writes 1 then 3, while a null
     * status writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        if (status == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(title)
        if (answers == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(answers!!.size)
            for (answer in answers!!) {
                answer.writeToParcel(parcel, flags)
            }
        }
        if (match == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            match!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(sponsorTitle)
        if (sponsor == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            sponsor!!.writeToParcel(parcel, flags)
        }
        if (statistics == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            statistics!!.writeToParcel(parcel, flags)
        }
    }

    class Creator : Parcelable.Creator<PollModel> {
        /**
         * Must read in exactly the order writeToParcel wrote; each flag decides whether a value
         * follows, so a change on one side shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): PollModel {
            val uuid = parcel.readString()
            val status = if (parcel.readInt() == 0) null else parcel.readInt()
            val startDate = parcel.readString()
            val endDate = parcel.readString()
            val title = parcel.readString()
            val answers = if (parcel.readInt() == 0) null
            else {
                // List(size) runs the initializer once per index in order, so the answers are read
                // back to back.
                List(parcel.readInt()) { PollAnswerModel.CREATOR.createFromParcel(parcel) }
            }
            // MatchModel's creator comes from parcelize's parcelableCreator helper rather than
            // from a CREATOR field.
            val match = if (parcel.readInt() == 0) null else parcelableCreator<MatchModel>().createFromParcel(parcel)
            val sponsorTitle = parcel.readString()
            val sponsor = if (parcel.readInt() == 0) null else PollSponsorModel.CREATOR.createFromParcel(parcel)
            val statistics = if (parcel.readInt() == 0) null else PollStatisticsModel.CREATOR.createFromParcel(parcel)

            return PollModel(uuid, status, startDate, endDate, title, answers, match, sponsorTitle, sponsor, statistics)
        }

        override fun newArray(size: Int): Array<PollModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes a notification channel with id, name, description and sound, parcelled field by field
 * and rebuilt in the same order by CREATOR.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * sound is a val, so unlike the other fields it can only change through a new instance, for
 * example one made with copy.
 */
data class NotificationChannelModel(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    val sound: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * NotificationGroupModel also calls this directly for each channel, so this layout is part of
     * the group's Parcel format.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(description)
        out.writeString(sound)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationChannelModel> =
            object : Parcelable.Creator<NotificationChannelModel> {
                override fun createFromParcel(parcel: Parcel): NotificationChannelModel {
                    return NotificationChannelModel(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<NotificationChannelModel?> {
                    return arrayOfNulls(size)
                }

            }
    }

}

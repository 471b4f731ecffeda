/*
 * Groups notification channels under an id and name and parcels them by hand. The channel list is
 * written inline after a presence flag and a size, and read back through
 * NotificationChannelModel.CREATOR rather than through the Parcel's Parcelable helpers.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class NotificationGroupModel(
    var id: Int = 0,
    var name: String? = null,
    var channels: List<NotificationChannelModel>? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        // A 0 flag means null and 1 means a list follows. An empty list writes 1 then size 0 and
        // is read back as an empty ArrayList, not null.
        if (channels == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For two channels the Parcel holds 1, then 2, then each channel's id, name,
            // description and sound in turn.
            out.writeInt(channels!!.size)
            for (channel: NotificationChannelModel in channels!!) {
                channel.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NotificationGroupModel> =
            object : Parcelable.Creator<NotificationGroupModel> {
                override fun createFromParcel(parcel: Parcel): NotificationGroupModel {
                    val id: Int = parcel.readInt()
                    val name: String? = parcel.readString()
                    val channels = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val size = parcel.readInt()
                        ArrayList<NotificationChannelModel>(size).apply {
                            repeat(size) { add(NotificationChannelModel.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                    return NotificationGroupModel(
                        id = id,
                        name = name,
                        channels = channels
                    )
                }

                override fun newArray(size: Int): Array<NotificationGroupModel?> {
                    return arrayOfNulls(size)
                }

            }
    }
}

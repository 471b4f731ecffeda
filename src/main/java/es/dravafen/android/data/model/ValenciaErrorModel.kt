/*
 * Holds an error's code, message, title and HTTP value as a parcelable response error. Each
 * nullable Int is written as a presence flag followed by its value when present. The strings are
 * written directly. CREATOR reads the fields back in the same order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import cr.legend.base.framework.error.ResponseError

data class ValenciaErrorModel(
    val code: Int?,
    val message: String?,
    val title: String?,
    val http: Int?
) : ResponseError() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example, code 5 writes 1 then 5, while a null code writes only 0, so the reader
        // skips the second read.
        if (code == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(code)
        }
        // writeString accepts null, so the strings need no presence flag.
        out.writeString(message)
        out.writeString(title)
        if (http == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(http)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValenciaErrorModel> =
            object : Parcelable.Creator<ValenciaErrorModel> {
                override fun createFromParcel(parcel: Parcel): ValenciaErrorModel {
                    // The reads must follow the write order (code, message, title, http).
                    // Reordering them would pair flags and values with the wrong fields.
                    val code = if (parcel.readInt() == 0) null else parcel.readInt()
                    val messageString = parcel.readString()
                    val title = parcel.readString()
                    val http = if (parcel.readInt() == 0) null else parcel.readInt()
                    return ValenciaErrorModel(code, messageString, title, http)
                }

                override fun newArray(size: Int): Array<ValenciaErrorModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

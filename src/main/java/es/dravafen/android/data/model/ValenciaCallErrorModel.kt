/*
 * Wraps an optional error payload, read from the JSON "error" key, as a parcelable response error
 * and reports whether it signals maintenance mode. When parceled, a presence flag is written first
 * and the nested model's fields follow. CREATOR reads the flag and rebuilds the payload in the
 * same order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import cr.legend.base.framework.error.ResponseError
import com.google.gson.annotations.SerializedName

class ValenciaCallErrorModel(
    @SerializedName("error") val apiError: ValenciaErrorModel?
) : ResponseError() {

    /**
     * Gives true only when the nested code equals the maintenance constant. A null apiError or a
     * null code gives false.
     */
    fun isMaintenanceModeError(): Boolean = apiError?.code == ERROR_CODE_MAINTENANCE

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The 0/1 flag tells createFromParcel whether nested fields follow, so it must be written
        // before them.
        if (apiError == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            apiError.writeToParcel(out, flags)
        }
    }

    companion object {
        private const val ERROR_CODE_MAINTENANCE = 100666

        @JvmField
        val CREATOR: Parcelable.Creator<ValenciaCallErrorModel> =
            object : Parcelable.Creator<ValenciaCallErrorModel> {
                override fun createFromParcel(parcel: Parcel): ValenciaCallErrorModel {
                    // A flag of 1 hands off to the nested CREATOR, which reads exactly the fields
                    // the nested writeToParcel wrote.
                    val apiError =
                        if (parcel.readInt() == 0) null else ValenciaErrorModel.CREATOR.createFromParcel(parcel)
                    return ValenciaCallErrorModel(apiError)
                }

                override fun newArray(size: Int): Array<ValenciaCallErrorModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

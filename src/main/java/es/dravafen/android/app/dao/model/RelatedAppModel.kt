/*
 * Holds a related app's id, name, url and icon, and flattens them into a Parcel so they can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the four
 * fields in the same order, and CREATOR is what the framework calls to rebuild an instance.
 */
package es.dravafen.android.app.dao.model

import android.os.Parcel
import android.os.Parcelable

import es.dravafen.android.dao.model.MediaModel

data class RelatedAppModel(
        val id: String? = null,
        val name: String? = null,
        val url: String? = null,
        val icon: MediaModel? = null
) : Parcelable {
    /**
     * Writes id, name, url and then icon. The Parcel constructor reads them back in exactly this
     * order, so any added field must go at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id is written as null and read back as null.
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(url)
        // The icon is read back with MediaModel's class loader, and a null icon comes back as
        // null.
        dest.writeParcelable(icon, 0)
    }

    override fun describeContents(): Int = 0

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<MediaModel>(MediaModel::class.java.classLoader)
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where the Android framework looks
        // for it.
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedAppModel> = object : Parcelable.Creator<RelatedAppModel> {
            override fun createFromParcel(source: Parcel): RelatedAppModel = RelatedAppModel(source)
            override fun newArray(size: Int): Array<RelatedAppModel?> = arrayOfNulls(size)
        }
    }
}

/*
 * Declares storage for a single MediaModel: it can be saved, read back (possibly as null) and
 * deleted.
 */
package es.dravafen.android.data.dao

import android.content.Context

import es.dravafen.android.data.model.MediaModel

interface MediaDAO {

    companion object {

        /**
         * Unlike the other DAO factories, this one returns the interface type rather than the
         * concrete class.
         */
        fun getInstance(ctx: Context): MediaDAO {
            return RestMediaDAO(ctx)
        }
    }

    fun iterator(): Iterator<Any>?

    fun saveMediaModel(media: MediaModel)

    fun getMediaModel(): MediaModel?

    fun deleteMediaModel()

}

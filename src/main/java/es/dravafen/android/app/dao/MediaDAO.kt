/*
 * Contract for keeping one MediaModel that can be read back, replaced or removed, plus a metadata
 * iterator; getInstance returns a new RestMediaDAO typed as the interface.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import es.dravafen.android.dao.model.MediaModel

interface MediaDAO {

    fun getMediaModel(): MediaModel?

    fun saveMediaModel(mediaModel: MediaModel)

    fun deleteMediaModel()

    fun iterator(): Iterator<MediaMetadataCompat>

    companion object {
        fun getInstance(ctx: Context): MediaDAO = RestMediaDAO(ctx)
    }
}

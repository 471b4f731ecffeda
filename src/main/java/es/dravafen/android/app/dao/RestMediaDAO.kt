/*
 * Keeps a single MediaModel as Gson JSON under one key in a SharedPreferences file, with no
 * network calls. Saving overwrites the stored string, reading parses it back, and deleting removes
 * the key, so at most one model is held at a time.
 */
package es.dravafen.android.app.dao

import android.content.Context
import android.support.v4.media.MediaMetadataCompat

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils

import es.dravafen.android.dao.model.MediaModel

class RestMediaDAO(val ctx: Context) : MediaDAO {

    /**
     * Built on first use; the Context is passed with each call rather than given here.
     */
    private val mSPUtils: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(PREFS_FILENAME)
    }

    override fun iterator(): MutableIterator<MediaMetadataCompat> = mutableListOf<MediaMetadataCompat>().iterator()

    override fun getMediaModel(): MediaModel? {
        return try {
            // Any exception, whether from reading or from malformed JSON, yields null; Gson also
            // returns null for a null or empty string.
            val mediaJson = mSPUtils.getString(ctx, PREFS_RADIO_KEY)
            val type = object : TypeToken<MediaModel>() {}.type
            return Gson().fromJson(mediaJson, type)
        } catch (ex: Exception) {
            null
        }
    }

    override fun saveMediaModel(mediaModel: MediaModel) {
        val mediaJson = Gson().toJson(mediaModel)

        // Only a non-empty JSON string is written; otherwise the stored value is left as it was.
        if (mediaJson.isNotEmpty()) {
            mSPUtils.putString(ctx, PREFS_RADIO_KEY, mediaJson)
        }
    }

    override fun deleteMediaModel() =
        mSPUtils.remove(ctx, PREFS_RADIO_KEY)

    /**
     * File name and key for the one stored model; renaming either leaves data saved earlier
     * unread.
     */
    companion object {
        const val PREFS_FILENAME = "es.dravafen.android.app.mediadao.radios_file_name"
        const val PREFS_RADIO_KEY = "es.dravafen.android.app.dao.mediadao.radios_key"
    }
}

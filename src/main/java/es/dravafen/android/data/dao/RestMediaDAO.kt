/*
 * Keeps a single MediaModel in shared preferences as Gson-produced JSON under one fixed key, so
 * saving replaces the previous model and deleting removes it. Reads parse that JSON back and turn
 * any exception into null, and iteration yields nothing.
 */
package es.dravafen.android.data.dao

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils
import es.dravafen.android.data.model.MediaModel

class RestMediaDAO(val ctx: Context) : MediaDAO {

    /**
     * Created on first use with the preferences file name, and then shared by every operation.
     */
    private val mSPUtils: SharedPreferencesUtils by lazy {
        return@lazy SharedPreferencesUtils(PREFS_FILENAME)
    }

    override fun getMediaModel(): MediaModel? {
        try {
            val json = mSPUtils.getString(ctx, PREFS_RADIO_KEY)
            val type = object : TypeToken<MediaModel>() {

            }.type

            return Gson().fromJson<MediaModel>(json, type)

        } catch (e: Exception) {
            return null
        }
    }

    override fun deleteMediaModel() {
        mSPUtils.remove(ctx, PREFS_RADIO_KEY)
    }

    override fun saveMediaModel(mediaModel: MediaModel) {

        val strMediaModel = Gson().toJson(mediaModel)
        // The model is stored only when isBlank rejects the JSON string. Otherwise the value already
        // stored stays.
        if (!strMediaModel.isBlank()) {
          mSPUtils.putString(ctx, PREFS_RADIO_KEY, strMediaModel)
        }
    }

    /**
     * Returns a new empty list's iterator on each call, so iteration never produces any media
     * item.
     */
    override fun iterator(): Iterator<MediaMetadataCompat> {
        return ArrayList<MediaMetadataCompat>().iterator()
    }

    companion object {

        const val PREFS_FILENAME = "es.dravafen.android.app.mediadao.radios_file_name"
        const val PREFS_RADIO_KEY = "es.dravafen.android.app.dao.mediadao.radios_key"
    }


}

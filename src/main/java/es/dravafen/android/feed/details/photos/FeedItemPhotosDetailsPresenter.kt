/*
 * Shows saving a gallery photo and exposes the stored user to the photo details view.
 * downloadPhoto shows loading and hands the image to ExtensionUtils.downloadAndSaveImage with this
 * presenter as callback. Either callback restores content before reporting the outcome.
 */
package es.dravafen.android.feed.details.photos

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.tools.ExtensionUtils

class FeedItemPhotosDetailsPresenter (ctx: Context, view: FeedItemPhotosDetailsContract.View) : BasePresenter<FeedItemPhotosDetailsContract.View>(ctx, view),
    FeedItemPhotosDetailsContract.Presenter, ExtensionUtils.ImageSaveCallback {

    //region Properties
    private val userDAO: RestUserDAO
            by lazy { UserDAO.getInstance(this.context) }
    //endregion

    //region Functions
    override fun downloadPhoto(url: String) {
        view?.showLoading()
        // The presenter is the ImageSaveCallback, so exactly one of onImageSaved or
        // onImageSavedError is expected to end the loading state.
        ExtensionUtils.downloadAndSaveImage(this.context, url, this)
    }

    override val user: UserModel?
        get() = userDAO.getStoredUser()
    //endregion

    //region ImageSaveCallback
    override fun onImageSaved() {
        view?.showContent()
        view?.onImageSaved()
    }

    override fun onImageSavedError() {
        view?.showContent()
        view?.onImageSavedError()
    }
    //endregion
}

/*
 * Lets the photo details screen save an image. downloadPhoto shows loading and passes this
 * presenter to ExtensionUtils as the save callback. Either outcome restores the content before
 * telling the view of success or error; a null view skips those calls.
 */
package es.dravafen.android.ui.feed.details.photos

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.utils.tools.ExtensionUtils

class FeedItemPhotosDetailsPresenter(
    ctx: Context,
    view: FeedItemPhotosDetailsContract.View
) : BasePresenter(ctx, view),
    FeedItemPhotosDetailsContract.Presenter, ExtensionUtils.ImageSaveCallback {

    /**
     * Created on first access, so the DAO is not looked up until user is read.
     */
    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    override val user: UserModel?
        get() = userDAO.storedUser

    override fun downloadPhoto(url: String) {
        (view as FeedItemPhotosDetailsContract.View?)?.showLoading()
        ExtensionUtils.downloadAndSaveImage(context, url, this)
    }

    override fun onImageSaved() {
        (view as FeedItemPhotosDetailsContract.View?)?.showContent()
        (view as FeedItemPhotosDetailsContract.View?)?.onImageSaved()
    }

    override fun onImageSavedError() {
        (view as FeedItemPhotosDetailsContract.View?)?.showContent()
        (view as FeedItemPhotosDetailsContract.View?)?.onImageSavedError()
    }
}

/*
 * Declares the two sides of the photo details screen: View holds the loading, content, empty,
 * error, maintenance, session and image-save callbacks that the activity implements, and Presenter
 * exposes the user and downloadPhoto, which the activity calls with the selected image.
 */
package es.dravafen.android.ui.feed.details.photos

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.UserModel

class FeedItemPhotosDetailsContract {
    interface View : ErrorView {
        fun onServerUnderMaintenance(cause: ResponseError)

        override fun onLogout()

        override fun onSessionTokenExpired()

        fun showLoading()

        fun showContent()

        /**
         * Registers a network connection error.
         */
        override fun showConnectionError()

        /**
         * Registers a generic network error
         */
        override fun showGenericErrorView(message: String?)

        fun showEmptyView()

        fun onImageSaved()

        fun onImageSavedError()
    }

    /**
     * downloadPhoto takes the image value of the selected media.
     */
    interface Presenter {
        val user: UserModel?

        fun downloadPhoto(url: String)
    }
}

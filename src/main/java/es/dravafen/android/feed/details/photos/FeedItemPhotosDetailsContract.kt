package es.dravafen.android.feed.details.photos

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.UserModel

/**
 * Contract between the photo gallery view and its presenter.
 */
class FeedItemPhotosDetailsContract {

    /**
     * Screen states driven by the presenter; the activity shows each one as a page of its
     * ViewFlipper.
     */
    interface View : BaseView {

        /**
         * Invoked when there was a network error.
         */
        override fun showConnectionError()

        /**
         * Shows a screen indicating that there is a loading in progress
         */
        fun showLoading()

        /**
         * Shows a screen indicating that there is no content.
         */
        fun showEmptyView()

        /**
         * Shows the content.
         */
        fun showContent()

        /**
         * Shows a generic error screen.
         */
        override fun showGenericErrorView(message: String)

        /**
         * Reports the outcome of Presenter.downloadPhoto.
         */
        fun onImageSaved()

        fun onImageSavedError()

        /**
         * Session Token is expired, we must do login again.
         */
        override fun onSessionTokenExpired()

        /**
         * Server is under Maintenance.
         */
        fun onServerUnderMaintenance(error: ResponseError?)

        /**
         * User must be logged out.
         */
        override fun onLogout()
    }

    /**
     * The activity calls downloadPhoto with the selected media's image, and only for media that
     * are not videos.
     */
    interface Presenter {

        /**
         * Downloads the photo at the given url.
         * @param url Image url.
         */
        fun downloadPhoto(url: String)

        /**
         * Current logged user.
         */
        val user: UserModel?
    }

}

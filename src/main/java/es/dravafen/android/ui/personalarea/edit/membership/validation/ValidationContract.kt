/*
 * Declares the view and presenter pair for the identity validation screen. The view asks the
 * presenter to turn face and ID card bitmaps into base64, compare the two images against a DNI and
 * name, and fetch a license by user UUID. The presenter answers only through the View callbacks,
 * which report success, each kind of failure, and loading or content state.
 */
package es.dravafen.android.ui.personalarea.edit.membership.validation

import android.graphics.Bitmap

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.data.model.ZaldedorLicenseResponseModel

interface ValidationContract {

    interface View : ErrorView {

        fun showContent()

        fun showLoading()

        fun showEmptyView()

        override fun showConnectionError()

        override fun showGenericErrorView(message: String?)

        override fun onSessionTokenExpired()

        override fun onLogout()

        fun onServerUnderMaintenance(error: ResponseError?)

        fun onImagesSuccessfullyValidated()

        fun onImagesNotMatching()

        fun onDNINotMatching()

        fun onErrorRetrievingLicense()

        fun onLicenseExpired()

        fun onLicenseSuccessfullyRetrieved(license: ZaldedorLicenseResponseModel?)

        /**
         * Receives the source bitmap together with its base64 form, so the view can show one and
         * send the other.
         */
        fun onFaceImageBase64Retrieved(image: Bitmap?, base64: String)

        fun onIdCardImageBase64Retrieved(image: Bitmap?, base64: String)

        fun onErrorConvertingImage()

    }

    interface Presenter {

        /**
         * Compares image1 with image2 for the given DNI and name. The result comes back through
         * onImagesSuccessfullyValidated or one of the mismatch, license or error callbacks.
         */
        fun compareTwoImages(
            authorization: String,
            uuid: String,
            dni: String,
            name: String,
            image1: String,
            image2: String,
            tokenOCR: String
        )

        fun convertFaceImage(image: Bitmap)

        fun convertIdCardImage(image: Bitmap)

        fun getZaldedorLicense(
            userUuid: String
        )

    }

}

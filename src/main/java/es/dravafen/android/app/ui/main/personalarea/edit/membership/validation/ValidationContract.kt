/*
 * Declares the identity-validation flow between a view and its presenter. The presenter fetches a
 * Zaldedor license, converts face and ID-card bitmaps to Base64, and submits two images for
 * comparison. The view receives each outcome as a separate callback, with a DNI mismatch, an image
 * mismatch and an expired license each getting their own method rather than a shared error.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation

import android.graphics.Bitmap

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.dao.model.ZaldedorLicenseResponseModel

interface ValidationContract {
    interface View : BaseView {
        fun showLoading()
        fun showEmptyView()
        fun showContent()
        fun onLicenseSuccessfullyRetrieved(license: ZaldedorLicenseResponseModel)
        fun onErrorRetrievingLicense()
        fun onImagesSuccessfullyValidated()
        fun onImagesNotMatching()
        fun onDNINotMatching()
        fun onLicenseExpired()
        fun onServerUnderMaintenance(error: ResponseError)
        /**
         * Both image callbacks pass the original bitmap along with its Base64 encoding.
         */
        fun onIdCardImageBase64Retrieved(image: Bitmap, base64: String)
        fun onFaceImageBase64Retrieved(image: Bitmap, base64: String)
        fun onErrorConvertingImage()
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String)
    }

    interface Presenter {
        fun getZaldedorLicense(userUuid: String)
        /**
         * The implementation forwards all seven arguments unchanged to the membership DAO.
         */
        fun compareTwoImages(authorization: String, uuid: String, dni: String, name: String, image1: String, image2: String, tokenOCR: String)
        fun convertFaceImage(image: Bitmap)
        fun convertIdCardImage(image: Bitmap)
    }
}

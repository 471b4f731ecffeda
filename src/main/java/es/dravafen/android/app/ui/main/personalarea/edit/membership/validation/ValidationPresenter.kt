/*
 * Drives the identity-validation screen. Requests go out through a REST membership DAO, and
 * ZaldedorLicenseEvent and VerifyIdentityEvent are handled on the main thread by the two onEvent
 * methods. Each request starts with showLoading, and each event handler and each image conversion
 * ends with showContent. Bitmap-to-Base64 conversion runs in a background coroutine, and its
 * result is reported on the main dispatcher. A successful identity check also posts card-update
 * and subscription-refresh events for other subscribers.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership.validation

import android.content.Context
import android.graphics.Bitmap

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.base.events.UpdateCardEvent
import es.dravafen.android.dao.RestMembershipDAO
import es.dravafen.android.dao.events.ZaldedorLicenseEvent
import es.dravafen.android.dao.events.RefreshSubscriptionEvent
import es.dravafen.android.dao.events.VerifyIdentityEvent
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ValidationPresenter(
        context: Context?,
        view: ValidationContract.View
) : BasePresenter<ValidationContract.View>(context, view), ValidationContract.Presenter {

    /**
     * Built on first use rather than at construction, using the context held by BasePresenter.
     */
    private val membershipDAO by lazy { RestMembershipDAO(this.context) }

    override fun compareTwoImages(authorization: String, uuid: String, dni: String, name: String, image1: String, image2: String, tokenOCR: String) {
        view.showLoading()

        // The DAO call returns nothing here, so the loading state stays until onEvent handles a
        // VerifyIdentityEvent.
        membershipDAO.validateImages(authorization, uuid, dni, name, image1, image2, tokenOCR)
    }

    override fun convertFaceImage(image: Bitmap) {
        view.showLoading()

        // This variable is written inside the async block and read only after await, so the
        // main-thread coroutine sees the finished value.
        var base64 = ""
        val convertFunction = GlobalScope.async {
            // Newlines are stripped so the Base64 text is a single line.
            base64 = ExtensionUtils.convertToBase64(image).replace("\n","")
        }

        GlobalScope.launch(Dispatchers.Main) {
            convertFunction.await()

            // Because the check uses isNotBlank, an empty or whitespace-only result is reported as
            // a conversion failure.
            if (base64.isNotBlank()) {
                view.onFaceImageBase64Retrieved(image, base64)
            } else {
                view.onErrorConvertingImage()
            }
            view.showContent()
        }
    }

    /**
     * Uses the same background conversion as convertFaceImage and differs only in the success
     * callback.
     */
    override fun convertIdCardImage(image: Bitmap) {
        view.showLoading()

        var base64 = ""
        val convertFunction = GlobalScope.async {
            base64 = ExtensionUtils.convertToBase64(image).replace("\n","")
        }

        GlobalScope.launch(Dispatchers.Main) {
            convertFunction.await()

            if (base64.isNotBlank()) {
                view.onIdCardImageBase64Retrieved(image, base64)
            } else {
                view.onErrorConvertingImage()
            }
            view.showContent()
        }
    }

    override fun getZaldedorLicense(userUuid: String) {
        view.showLoading()

        membershipDAO.getZaldedorLicense(userUuid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ZaldedorLicenseEvent) {
        // A successful event with a null license is still reported as an error, which keeps the !!
        // below from throwing.
        if (event.isSuccess && event.license != null) {
            view.onLicenseSuccessfullyRetrieved(event.license!!)
        } else {
            view.onErrorRetrievingLicense()
        }
        view.showContent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerifyIdentityEvent) {
        if (event.isSuccess) {
            view.onImagesSuccessfullyValidated()
            // These events are posted after the view callback, so other subscribers refresh the
            // card and subscription once identity is verified.
            EventBus.getDefault().post(UpdateCardEvent())
            EventBus.getDefault().post(RefreshSubscriptionEvent())
        } else {
            // The specific API error codes are checked before isNetworkError, so a response
            // carrying one of them never reaches the connection-error branch. Anything else gets a
            // generic error with an empty message.
            when {
                event.error?.apiError?.code == HTTP_CODE_DNI_NOT_MATCHING -> {
                    view.onDNINotMatching()
                }
                event.error?.apiError?.code == HTTP_CODE_IMAGES_NOT_MATCHING -> {
                    view.onImagesNotMatching()
                }
                event.error?.apiError?.code == HTTP_CODE_LICENSE_EXPIRED -> {
                    view.onLicenseExpired()
                }
                event.isNetworkError -> {
                    view.showConnectionError()
                }
                else -> {
                    view.showGenericErrorView("")
                }
            }
        }
        view.showContent()
    }

    companion object {
        /**
         * These constants are compared against event.error.apiError.code. A null error or a null
         * apiError makes each comparison false.
         */
        private const val HTTP_CODE_DNI_NOT_MATCHING = 12000300
        private const val HTTP_CODE_IMAGES_NOT_MATCHING = 12000103
        private const val HTTP_CODE_LICENSE_EXPIRED = 12000201
    }
}

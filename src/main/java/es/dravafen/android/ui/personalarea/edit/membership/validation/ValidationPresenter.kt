/*
 * Carries out the validation screen's presenter actions. Bitmap conversion runs on a GlobalScope
 * coroutine, and a Main-dispatcher coroutine awaits it before passing the base64 string to the
 * view. Image comparison and license lookup go to RestMembershipDAO, and their results come back
 * as EventBus events that the @Subscribe handlers receive on the main thread. Each action shows
 * loading first. Each result path ends with showContent, whether it succeeded or failed.
 */
package es.dravafen.android.ui.personalarea.edit.membership.validation

import android.content.Context
import android.graphics.Bitmap

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.RestMembershipDAO
import es.dravafen.android.data.events.ZaldedorLicenseEvent
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import es.dravafen.android.data.events.UpdateCardEvent
import es.dravafen.android.data.events.VerifyIdentityEvent
import es.dravafen.android.utils.tools.ExtensionUtils.convertToBase64

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.ThreadMode

class ValidationPresenter(
    ctx: Context?,
    view: ValidationContract.View
) : BasePresenter(ctx, view), ValidationContract.Presenter {

    /**
     * Lazy, so the DAO is built with the base presenter's context only on first use.
     */
    private val membershipDAO: RestMembershipDAO by lazy { RestMembershipDAO(context) }

    companion object {

        /**
         * API error codes matched against event.error.apiError.code in the VerifyIdentityEvent
         * handler.
         */
        private const val HTTP_CODE_DNI_NOT_MATCHING = 12000300

        private const val HTTP_CODE_IMAGES_NOT_MATCHING = 12000103

        private const val HTTP_CODE_LICENSE_EXPIRED = 12000201

    }

    /**
     * Only starts the request. showLoading is cleared later by the VerifyIdentityEvent handler.
     */
    override fun compareTwoImages(authorization: String, uuid: String, dni: String, name: String, image1: String, image2: String, tokenOCR: String) {
        (view as ValidationContract.View?)?.showLoading()
        membershipDAO.validateImages(
            authorization,
            uuid,
            dni,
            name,
            image1,
            image2,
            tokenOCR
        )
    }

    override fun convertFaceImage(image: Bitmap) {
        (view as ValidationContract.View?)?.showLoading()

        // Written inside the async block and read only after await. If it stays empty, the
        // conversion is reported as failed.
        var base64 = ""

        val convertFunction = GlobalScope.async {
            // Removes every newline from the encoded output, so the string is sent as one line.
            base64 = image.convertToBase64().replace("\n", "")
        }

        // Awaiting here suspends the main coroutine until the conversion block has finished, so
        // the view callbacks run on the main thread with the final value of base64.
        GlobalScope.launch(Dispatchers.Main) {
            convertFunction.await()

            // A blank result, for example an empty string, leads to onErrorConvertingImage.
            // showContent runs in both branches.
            if (base64.isNotBlank()) {
                (view as ValidationContract.View?)?.onFaceImageBase64Retrieved(image, base64)
            } else {
                (view as ValidationContract.View?)?.onErrorConvertingImage()
            }

            (view as ValidationContract.View?)?.showContent()
        }
    }

    /**
     * Same flow as convertFaceImage, but the result is reported through
     * onIdCardImageBase64Retrieved.
     */
    override fun convertIdCardImage(image: Bitmap) {
        (view as ValidationContract.View?)?.showLoading()

        var base64 = ""

        val convertFunction = GlobalScope.async {
            base64 = image.convertToBase64().replace("\n", "")
        }

        GlobalScope.launch(Dispatchers.Main) {
            convertFunction.await()

            if (base64.isNotBlank()) {
                (view as ValidationContract.View?)?.onIdCardImageBase64Retrieved(image, base64)
            } else {
                (view as ValidationContract.View?)?.onErrorConvertingImage()
            }

            (view as ValidationContract.View?)?.showContent()
        }
    }

    /**
     * The license arrives later as a ZaldedorLicenseEvent, whose handler calls showContent.
     */
    override fun getZaldedorLicense(userUuid: String) {
        (view as ValidationContract.View?)?.showLoading()

        membershipDAO.getZaldedorLicense(userUuid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ZaldedorLicenseEvent) {
        val license = event.license

        // A success flag with a null license is still treated as an error.
        if (event.isSuccess && license != null) {
            (view as ValidationContract.View?)?.onLicenseSuccessfullyRetrieved(license)
        } else {
            (view as ValidationContract.View?)?.onErrorRetrievingLicense()
        }

        (view as ValidationContract.View?)?.showContent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerifyIdentityEvent) {
        if (event.isSuccess) {
            (view as ValidationContract.View?)?.onImagesSuccessfullyValidated()

            // After a successful validation, these two events are posted so that other subscribers
            // can refresh the card and subscription data.
            EventBus.getDefault().post(UpdateCardEvent())

            EventBus.getDefault().post(RefreshSubscriptionEvent())
        } else {
            val code = event.error?.apiError?.code

            // The order matters. The known API codes are checked before the network flag, so code
            // 12000103 gives onImagesNotMatching even when isNetworkError is true. A null or
            // unknown code falls through to the network check and then to the generic error view.
            when {
                code == HTTP_CODE_DNI_NOT_MATCHING -> (view as ValidationContract.View?)?.onDNINotMatching()
                code == HTTP_CODE_IMAGES_NOT_MATCHING -> (view as ValidationContract.View?)?.onImagesNotMatching()
                code == HTTP_CODE_LICENSE_EXPIRED -> (view as ValidationContract.View?)?.onLicenseExpired()
                event.isNetworkError -> (view as ValidationContract.View?)?.showConnectionError()
                else -> (view as ValidationContract.View?)?.showGenericErrorView("")
            }
        }

        (view as ValidationContract.View?)?.showContent()
    }

}

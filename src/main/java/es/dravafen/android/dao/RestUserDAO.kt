/*
 * Implements the user data-access layer over a Retrofit UserService. Each remote operation builds
 * a call with a field-selector string, enqueues it with a ValenciaCallback and registers it with
 * addRequest. Each callback unregisters it with removeRequest when it finishes. Results are posted
 * as events on the default EventBus rather than returned, so callers must subscribe to the
 * matching event types. The current user is cached as Gson JSON in a secure preference under one
 * key: it is written after a successful fetch or save and read back by getStoredUser. Small
 * settings live in a plain SharedPreferences file.
 */
package es.dravafen.android.dao

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils

import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.database.CardDatabase
import es.dravafen.android.dao.events.CardShareEvent
import es.dravafen.android.dao.events.CardsEvent
import es.dravafen.android.dao.events.RemoveAccessFromCardEvent
import es.dravafen.android.dao.events.SaveUserEvent
import es.dravafen.android.dao.events.SuccessEvent
import es.dravafen.android.dao.events.UpdatedCardInfoEvent
import es.dravafen.android.dao.events.VouchersEvent
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.CardShareLinkModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.dao.model.VoucherModel
import es.dravafen.android.dao.services.UserService
import es.dravafen.android.util.security.CypherUtils
import es.dravafen.android.util.views.VCFCardView

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

class RestUserDAO(ctx: Context) : ValenciaBaseDAO<UserService>(ctx), UserDAO {

  companion object {
    /**
     * Name of the plain preferences file holding the balance, subscription-prompt, notification
     * and live-stream keys.
     */
    private const val SP_FILENAME = "settings"
    /**
     * Key of the secure preference holding the serialized user; it is kept through CypherUtils,
     * not in the plain file.
     */
    private const val SP_USER = "user_service_dao"
    private const val SP_KEY_NOTIFICATIONS = "notifications"
    private const val SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST =
        "membership_requesting_subscription"
    private const val SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST = "feed_requesting_subscription"
    /**
     * The balance is kept as a string; getCurrentBalance falls back to "0" when it is absent.
     */
    private const val SP_KEY_CURRENT_BALANCE = "current_balance"
    /**
     * Read with a default of true, so mobile-data streaming counts as allowed until it is
     * explicitly turned off.
     */
    private const val SP_KEY_LIVE_STREAM = "livestream"
  }

  /**
   * Created on first use, so a DAO whose settings are never touched never builds the helper.
   */
  private val mSPUtils: SharedPreferencesUtils by lazy {
    SharedPreferencesUtils(SP_FILENAME)
  }

  /**
   * Builds a fresh service proxy from the shared Retrofit instance; every request method calls
   * this again instead of caching the proxy.
   */
  override fun getServiceAdapter(): UserService {
    return RetrofitHolder.getRetrofit().create(UserService::class.java)
  }

  /**
   * The field selector limits which user attributes the server returns, and storeUserInformation
   * persists exactly that shape.
   */
  override fun getUser(userUuid: String, subscription: SubscriptionModel?) {
    val call = getServiceAdapter().getUser(
        userUuid,
        "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender," +
            "id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid)," +
            "subscription(type),supporters_club(id,name),taxpayer_number,username,uuid"
    )
    call.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
      override fun onSuccess(response: BaseResponse<UserModel>?) {
        response?.data?.let {
          // The caller's subscription replaces whatever the response carried. For example, passing
          // null stores and posts a user whose subscription is null, even though the selector
          // asked for subscription(type).
          it.copy(subscription = subscription).apply {
            storeUserInformation(this)
            EventBus.getDefault().post(SaveUserEvent(this, this@RestUserDAO))
          }
        } ?: EventBus.getDefault().post(SaveUserEvent(ResponseError(), this@RestUserDAO))
        removeRequest(call)
      }

      override fun onFailure(errorDetails: ResponseError) {
        EventBus.getDefault().post(SaveUserEvent(errorDetails, this@RestUserDAO))
        removeRequest(call)
      }

      override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}
    })
    // The call is registered right after enqueueing; both callback paths remove it again.
    addRequest(call)
  }

  /**
   * Maps model fields onto the update request: firstName goes to name, idNumber to
   * identificationNumber, dni stays dni and pena id to penaIdType. The taxpayer number comes from
   * the parameter, not from the model.
   */
  override fun saveUser(user: UserModel, taxpayerNumber: String?) {
    user.uuid?.let { uuid ->
      val call = getServiceAdapter().updateUser(
          uuid = uuid,
          city = user.city,
          countryId = user.country?.id,
          name = user.firstName,
          middleName = user.middleName,
          lastName = user.lastName,
          jerseyName = user.jerseyName,
          jerseyNumber = user.jerseyNumber,
          companyName = user.companyName,
          dni = user.dni,
          identificationNumber = user.idNumber,
          gender = user.gender,
          birthday = user.birthday,
          phoneNumber = user.phone,
          phoneCountryId = user.phoneCountry?.id,
          taxpayerNumber = taxpayerNumber,
          penaIdType = user.pena?.id,
          fields = "birthday,city,company,company_name,country(id,name),created_at,email,first_name,gender," +
              "id,identification_number,jersey_name,jersey_number,last_name,middle_name,name,phone,phone_country(id,phone_code),profile(image,normal,thumb,uuid)," +
              "subscription(type),supporters_club(id,name),taxpayer_number,username,uuid"
      )
      call.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
        override fun onSuccess(response: BaseResponse<UserModel>?) {
          // The user returned by the server, not the input, is cached and posted, so local data
          // reflects what the server accepted.
          response?.data?.let {
            storeUserInformation(it)
            EventBus.getDefault().post(SaveUserEvent(it, this@RestUserDAO))
            removeRequest(call)
          } ?: EventBus.getDefault().post(SaveUserEvent(ResponseError(), this@RestUserDAO))
          removeRequest(call)
        }

        override fun onFailure(errorDetails: ResponseError) {
          EventBus.getDefault().post(SaveUserEvent(errorDetails, this@RestUserDAO))
          removeRequest(call)
        }

        override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}
      })
      addRequest(call)
    } ?: EventBus.getDefault().post(SaveUserEvent(ResponseError(), this@RestUserDAO))
  }

  /**
   * Uses the uuid of the cached user rather than a parameter, so a user must have been stored
   * first.
   */
  override fun changePassword(oldPassword: String, newPassword: String) {
    getStoredUser()?.let {
      // If the cached user has no uuid, no call is made and no event is posted.
      it.uuid?.let { uuid ->
        val call = getServiceAdapter().changePassword(uuid, oldPassword, newPassword)
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
          override fun onSuccess(response: BaseResponse<Void>?) {
            EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onFailure(errorDetails: ResponseError) {
            EventBus.getDefault().post(SuccessEvent(errorDetails, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
      }
    } ?: EventBus.getDefault().post(SuccessEvent(ResponseError(), this))
  }

  /**
   * Writes the cache directly without contacting the server.
   */
  override fun storeUser(user: UserModel) {
    storeUserInformation(user)
  }

  override fun getVouchers(user: UserModel?) {
    // A null user or uuid makes this a silent no-op: no request and no event.
    user?.let { user ->
      user.uuid?.let { uuid ->
        val call = getServiceAdapter().getVouchers(
            uuid,
            "cover(image,normal,thumb),description,end_date,id,promotional_codes(barcode(code,type,url),end_date,start_date),start_date,subtitle,tags,terms_of_use_description,terms_of_use_subtitle,terms_of_use_title,title,uuid"
        )
        call.enqueue(object : ValenciaCallback<BaseResponse<List<VoucherModel>>>() {
          override fun onSuccess(response: BaseResponse<List<VoucherModel>>?) {
            // On success with empty data no VouchersEvent is posted, though the call is still
            // unregistered.
            response?.data?.let {
              EventBus.getDefault().post(VouchersEvent(it, this@RestUserDAO))
            }
            removeRequest(call)
          }

          override fun onFailure(errorDetails: ResponseError) {
            "loadVouchers: $errorDetails".logd(TAG)
            EventBus.getDefault().post(VouchersEvent(errorDetails, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onSuccess(response: BaseResponse<List<VoucherModel>>?, headers: Headers?) {}
        })
        addRequest(call)
      }
    }
  }

  override fun refreshCardInformation(card: CardModel, cardView: VCFCardView) {
    // The card's membership id serves as the card id for the request. A missing id becomes the
    // empty string and takes the else branch below.
    val uuid = card.membership?.id ?: ""
    if (uuid.isNotEmpty()) {
      val call = getServiceAdapter().updateCard(
          cardId = uuid,
          fields = "entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type"
      )
      call.enqueue(object : ValenciaCallback<BaseResponse<CardModel>>() {
        override fun onSuccess(response: BaseResponse<CardModel>?) {
          // Posts the original card alongside the fresh data, which may be null, plus the view, so
          // the subscriber can update that specific view.
          EventBus.getDefault()
              .post(UpdatedCardInfoEvent(card, response?.data, cardView, this@RestUserDAO))
          removeRequest(call)
        }

        override fun onFailure(errorDetails: ResponseError) {
          "updateCardInfo: $errorDetails".logd(TAG)
          EventBus.getDefault()
              .post(UpdatedCardInfoEvent(cardView, errorDetails, this@RestUserDAO))
          removeRequest(call)
        }

        override fun onSuccess(response: BaseResponse<CardModel>?, headers: Headers?) {}
      })
      addRequest(call)
    } else {
      // No request is sent without a membership id; the view still receives an error event.
      EventBus.getDefault().post(UpdatedCardInfoEvent(cardView, ResponseError(), this))
    }
  }

  override fun getStoredUser(): UserModel? {
    return getUserInformation()
  }

  override fun deleteUserFromCache() {
    deleteUserInformation()
  }

  /**
   * Clears the local cache first and then asks the server to delete the account, so local data is
   * gone even if the server call fails.
   */
  override fun deleteUser() {
    // Must be read before deleteUserInformation runs; reversing the order would lose the uuid and
    // always post the error event.
    val storedUser = getStoredUser()
    deleteUserInformation()
    storedUser?.let {
      it.uuid?.let { uuid ->
        val call = getServiceAdapter().deleteUser(uuid)
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
          override fun onSuccess(response: BaseResponse<Void>?) {
            EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onFailure(errorDetails: ResponseError) {
            EventBus.getDefault().post(SuccessEvent(errorDetails, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
      }
    } ?: EventBus.getDefault().post(SuccessEvent(ResponseError(), this))
  }

  /**
   * Null user or uuid means no request and no event.
   */
  override fun removeCard(user: UserModel?, cardAvetId: String) {
    user?.let { user ->
      user.uuid?.let { uuid ->
        val call = getServiceAdapter().removeCard(uuid, cardAvetId)
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
          override fun onSuccess(response: BaseResponse<Void>?) {
            EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onFailure(errorDetails: ResponseError) {
            "removeCard: $errorDetails".logd(TAG)
            // Failure is reported as SuccessEvent(false) without the error details, unlike
            // addCard, which forwards them.
            EventBus.getDefault().post(SuccessEvent(false, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
        })
        addRequest(call)
      }
    }
  }

  /**
   * Forwards the card id and pin to the server. Success and failure both arrive as SuccessEvent,
   * and a user without uuid is a silent no-op.
   */
  override fun addCard(user: UserModel?, id: String, pin: String) {
    user?.uuid?.let { uuid ->
      val call = getServiceAdapter().addCard(uuid, id, pin)
      call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
        override fun onSuccess(response: BaseResponse<Void>?) {
          EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
          removeRequest(call)
        }

        override fun onFailure(errorDetails: ResponseError) {
          "addCard: $errorDetails".logd(TAG)
          EventBus.getDefault().post(SuccessEvent(errorDetails, this@RestUserDAO))
          removeRequest(call)
        }

        override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}
      })
      addRequest(call)
    }
  }

  /**
   * Note the parameter order: this method takes the card uuid first, while the service call takes
   * the user uuid first.
   */
  override fun excludeCard(cardUuid: String, userUuid: String) {
    val call = getServiceAdapter().excludeCard(userUuid, cardUuid)
    call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
      // Here the headers overload carries the success handling, and the single-argument onSuccess
      // is left empty.
      override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {
        EventBus.getDefault().post(RemoveAccessFromCardEvent(true, this@RestUserDAO))
        removeRequest(call)
      }

      override fun onFailure(errorDetails: ResponseError) {
        EventBus.getDefault()
            .post(RemoveAccessFromCardEvent(true, errorDetails, this@RestUserDAO))
        removeRequest(call)
      }

      override fun onSuccess(response: BaseResponse<Void>?) {}
    })
    addRequest(call)
  }

  /**
   * Uses the same card field selector as refreshCardInformation, so listed cards and refreshed
   * cards share one shape.
   */
  override fun getCards(user: UserModel?) {
    user?.let { user ->
      user.uuid?.let { uuid ->
        val call = getServiceAdapter().getCards(
            uuid,
            "entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio))," +
                "id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type"
        )
        call.enqueue(object : ValenciaCallback<BaseResponse<List<CardModel>>>() {
          override fun onSuccess(response: BaseResponse<List<CardModel>>?) {
            // Empty data on success posts no CardsEvent.
            response?.data?.let {
              EventBus.getDefault().post(CardsEvent(it, this@RestUserDAO))
            }
            removeRequest(call)
          }

          override fun onFailure(errorDetails: ResponseError) {
            "getCards: $errorDetails".logd(TAG)
            EventBus.getDefault().post(CardsEvent(errorDetails, this@RestUserDAO))
            removeRequest(call)
          }

          override fun onSuccess(response: BaseResponse<List<CardModel>>?, headers: Headers?) {}
        })
        addRequest(call)
      }
    }
  }

  override fun getShareCardLink(userUuid: String, cardId: String) {
    val call = getServiceAdapter().getCardShareLink(
        uuid = userUuid,
        cardId = cardId,
        fields = "entrances(access(barcode),available,location(area,gates,row,seat,vomitorio)),id,membership(id,avet_id,current_number,name),shared,state,type"
    )
    call.enqueue(object : ValenciaCallback<BaseResponse<CardShareLinkModel>>() {
      override fun onSuccess(response: BaseResponse<CardShareLinkModel>?) {
        // The posted link data may be null when the response body or its data is missing.
        EventBus.getDefault()
            .post(CardShareEvent(response?.data, this@RestUserDAO))
        removeRequest(call)
      }

      override fun onFailure(errorDetails: ResponseError) {
        "updateCardInfo: $errorDetails".logd(TAG)
        EventBus.getDefault()
            .post(CardShareEvent(errorDetails, this@RestUserDAO))
        removeRequest(call)
      }

      override fun onSuccess(response: BaseResponse<CardShareLinkModel>?, headers: Headers?) {}
    })
    addRequest(call)
  }

  /**
   * Returns "0" until setCurrentBalance stores a value, and again after deleteUserInformation
   * removes the key, for example after deleteUser.
   */
  override fun getCurrentBalance(): String {
    return mSPUtils.getString(context, SP_KEY_CURRENT_BALANCE, "0")
  }

  /**
   * Like the other setters here, it silently does nothing when no context is available.
   */
  override fun setCurrentBalance(balance: String) {
    context?.let {
      mSPUtils.putString(it, SP_KEY_CURRENT_BALANCE, balance)
    }
  }

  /**
   * Both subscription-prompt flags default to false when never written.
   */
  override fun isMembershipRequestingSubscription(): Boolean {
    return mSPUtils.getBoolean(context, SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST, false)
  }

  override fun isFeedRequestingSubscription(): Boolean {
    return mSPUtils.getBoolean(context, SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST, false)
  }

  override fun setMembershipRequestingSubscription(isRequesting: Boolean) {
    context?.let {
      mSPUtils.putBoolean(it, SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST, isRequesting)
    }
  }

  override fun setFeedRequestingSubscription(isRequesting: Boolean) {
    context?.let {
      mSPUtils.putBoolean(it, SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST, isRequesting)
    }
  }

  /**
   * Answers from the system's notification setting for the app via NotificationManagerCompat;
   * without a context it returns false.
   */
  override fun getNotificationsState(): Boolean {
    return context?.let {
      NotificationManagerCompat.from(it).areNotificationsEnabled()
    } ?: false
  }

  /**
   * Writes the notifications key in the plain preferences file.
   */
  override fun setNotificationsState(isEnabled: Boolean) {
    context?.let {
      mSPUtils.putBoolean(it, SP_KEY_NOTIFICATIONS, isEnabled)
    }
  }

  /**
   * Defaults to true when the key has never been written.
   */
  override fun getLiveStreamMobileDataState(): Boolean {
    return mSPUtils.getBoolean(context, SP_KEY_LIVE_STREAM, true)
  }

  override fun setLiveStreamMobileData(isEnabled: Boolean) {
    context?.let {
      mSPUtils.putBoolean(it, SP_KEY_LIVE_STREAM, isEnabled)
    }
  }

  /**
   * Clears the secure user entry, the stored balance and all cached cards. Without a context it
   * only logs an error and nothing is cleared.
   */
  private fun deleteUserInformation() {
    context?.let {
      CypherUtils.removeSecurePreference(it, SP_USER)
      mSPUtils.remove(it, SP_KEY_CURRENT_BALANCE)
      // The card table is emptied on a background coroutine, so this method returns before the
      // deletion completes.
      GlobalScope.launch {
        CardDatabase.getInstance(context).cardDao().deleteAll()
      }
    } ?: TAG.loge("The context was null")
  }

  /**
   * Returns null when there is no context. Otherwise it decrypts the stored JSON and parses it
   * back into a UserModel.
   */
  private fun getUserInformation(): UserModel? {
    return context?.let {
      val info = CypherUtils.retrieveSecureStringPreference(it, SP_USER)
      // An anonymous TypeToken subclass captures the UserModel type for Gson.
      val typeToken = object : TypeToken<UserModel>() {}.type
      Gson().fromJson<UserModel>(info, typeToken)
    }
  }

  /**
   * Internal so other code in the module can write the cache. Each call overwrites the whole
   * stored JSON, and nothing is written when the context is null.
   */
  internal fun storeUserInformation(userResponse: UserModel) {
    context?.let { ctx ->
      val info = Gson().toJson(userResponse)
      CypherUtils.storeSecureStringPreferences(ctx, SP_USER, info)
    }
  }
}

/*
 * Implements the user data layer by keeping the signed-in user as JSON in CypherUtils secure
 * preferences, keeping app settings and a balance in a plain preferences file, and making Retrofit
 * calls for cards, vouchers, profile, password and card sharing. Each network method builds a call
 * from serviceAdapter, enqueues it with a ValenciaCallback, registers it with addRequest, and
 * removes it with removeRequest once a callback fires. Results are never returned; they are posted
 * on the default EventBus as events that carry this DAO as their source. Profile fetches overwrite
 * the stored user, and deleteUser wipes local data before asking the server to delete the account.
 */
package es.dravafen.android.data.dao

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.CardShareEvent
import es.dravafen.android.data.events.CardsEvent
import es.dravafen.android.data.events.RemoveAccessFromCardEvent
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.data.events.UpdatedCardInfoEvent
import es.dravafen.android.data.events.VouchersEvent
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.CardShareLinkModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.data.model.VoucherModel
import es.dravafen.android.database.CardDatabase
import es.dravafen.android.network.UserService
import es.dravafen.android.utils.security.CypherUtils
import es.dravafen.android.utils.views.VCFCardView

import androidx.core.app.NotificationManagerCompat

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts both as the base DAO, typed on UserService with its adapter built by getServiceAdapter, and
 * as the UserDAO implementation the rest of the app calls.
 */
class RestUserDAO(ctx: Context) : ValenciaBaseDAO<UserService>(ctx), UserDAO {
    /**
     * Built lazily on first use; the balance, live stream, subscription-request and notification
     * values all go through this one instance and the SP_FILENAME file.
     */
    private val mSPUtils by lazy {
        SharedPreferencesUtils(SP_FILENAME)
    }

    companion object {
        private val TAG: String = RestUserDAO::class.java.simpleName

        /**
         * Key of the secure entry holding the user JSON; it is kept through CypherUtils and not in
         * the SP_FILENAME file used for the other keys.
         */
        private const val SP_USER = "user_service_dao"
        private const val SP_FILENAME = "settings"
        private const val SP_KEY_LIVE_STREAM = "livestream"
        private const val SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST = "membership_requesting_subscription"
        private const val SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST = "feed_requesting_subscription"
        private const val SP_KEY_CURRENT_BALANCE = "current_balance"
        /**
         * Only written, by setNotificationsState; getNotificationsState reads the system setting
         * instead of this key.
         */
        private const val SP_KEY_NOTIFICATIONS = "notifications"
    }

    /**
     * Clears the secure user entry, the cached balance and every card row. The database delete
     * runs in a GlobalScope coroutine, so this returns before the rows are gone. With no context
     * nothing is cleared and only an error is logged.
     */
    private fun deleteUserInformation() {
        context?.let {
            CypherUtils.removeSecurePreference(it, SP_USER)
            mSPUtils.remove(it, SP_KEY_CURRENT_BALANCE)
            GlobalScope.launch {
                CardDatabase.getInstance(context).cardDao().deleteAll()
            }
        } ?: Log.e(TAG, "deleteUserInformation: Context was null")
    }

    /**
     * Reads the secure string and parses it with Gson into a UserModel. Returns null when there is
     * no context; Gson also yields null when the stored string is null.
     */
    private fun getUserInformation(): UserModel? {
        context?.let {
            val encryptedUserString = CypherUtils.retrieveSecureStringPreference(it, SP_USER)
            // An anonymous TypeToken subclass captures the Type passed to Gson; for the
            // non-generic UserModel it names the same type as the class.
            val type = object : TypeToken<UserModel>() {}.type

            return Gson().fromJson<UserModel>(encryptedUserString, type)
        } ?: return null
    }

    /**
     * Serializes the whole model to JSON and overwrites the secure entry; with no context the call
     * does nothing.
     */
    internal fun storeUserInformation(user: UserModel) {
        context?.let {
            CypherUtils.storeSecureStringPreferences(it, SP_USER, Gson().toJson(user))
        }
    }

    /**
     * When user or its uuid is null, no request is made and no SuccessEvent is posted, so a screen
     * waiting for the event gets none.
     */
    override fun addCard(user: UserModel?, id: String, pin: String) {
        user?.run {
            uuid?.let { uuidNotNull ->
                val call = serviceAdapter.addCard(uuidNotNull, id, pin)
                // The success path posts SuccessEvent(true); the failure path logs and posts a
                // SuccessEvent carrying the error details.
                call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
                        removeRequest(call)
                    }

                    override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

                    override fun onFailure(errorDetails: ResponseError) {
                        Log.d(TAG, "addCard: $errorDetails")
                        EventBus.getDefault().post(SuccessEvent(this@RestUserDAO, errorDetails))
                        removeRequest(call)
                    }
                })
                // Registers the call with the base DAO so it is tracked while in flight; each
                // callback path removes it again.
                addRequest(call)
            }
        }
    }

    /**
     * Does not modify the stored user.
     */
    override fun changePassword(oldPassword: String, newPassword: String) {
        // Uses storedUser, so the uuid comes from decrypting and parsing the secure entry on this
        // access. With no stored user or no uuid, a failure SuccessEvent with an empty
        // ResponseError is posted at once and nothing is sent.
        val user = storedUser
        user?.uuid?. let { uuid ->
            val call = serviceAdapter.changePassword(uuid, oldPassword, newPassword)
            call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
                    removeRequest(call)
                }

                override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault().post(SuccessEvent(this@RestUserDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        } ?:
            EventBus.getDefault().post(SuccessEvent(this, ResponseError()))
    }

    override fun deleteUser() {
        // Captured before deleteUserInformation runs, because that clears the secure entry and
        // storedUser would then return null.
        val user = storedUser

        // Local data is wiped before the request is sent, so it is gone even if the server call
        // later fails.
        deleteUserInformation()

        user?.uuid?.let { uuid ->
            val call = serviceAdapter.deleteUser(uuid)
            call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
                    removeRequest(call)
                }

                override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault().post(SuccessEvent(this@RestUserDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        } ?:
            EventBus.getDefault().post(SuccessEvent(this, ResponseError()))
    }

    /**
     * Returns the string exactly as stored by setCurrentBalance, or "0" when nothing has been
     * saved.
     */
    override fun getCurrentBalance(): String {
        return mSPUtils.getStringWithDefault(context, SP_KEY_CURRENT_BALANCE, "0")
    }

    override fun getNotificationsState(): Boolean {
        // Reflects the system notification permission for the app, not the stored
        // SP_KEY_NOTIFICATIONS value; it is false when there is no context.
        return context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() } ?: false
    }

    override fun refreshCardInformation(card: CardModel, cardView: VCFCardView) {
        // A null membership and a null id both become "", which sends the method down the failure
        // path below.
        val membershipId = card.membership?.id ?: ""
        // No request is made for a card without a membership id; a failure UpdatedCardInfoEvent
        // with an empty ResponseError is posted instead.
        if(membershipId.isEmpty()) {
            EventBus.getDefault().post(UpdatedCardInfoEvent(cardView, this, ResponseError()))
            return
        }
        // The second argument is a field selector: names separated by commas, with parentheses
        // listing subfields. It matches the selector in getCards, so a refreshed card has the same
        // fields as one from the list.
        val updateCardCall = serviceAdapter.updateCard(
            membershipId,
            "entrances(" +
                    "access(barcode(code,type,url))," +
                    "available," +
                    "location(" +
                    "area," +
                    "gates," +
                    "row," +
                    "seat," +
                    "vomitorio" +
                    ")" +
                    ")," +
                    "id," +
                    "main_user(" +
                    "identity_verification," +
                    "identity_verified," +
                    "uuid" +
                    ")," +
                    "membership(" +
                    "avet_id," +
                    "created_at," +
                    "current_number," +
                    "expiration_date," +
                    "first_name," +
                    "id," +
                    "last_name," +
                    "middle_name," +
                    "person_id" +
                    ")," +
                    "shared," +
                    "show_qrcode," +
                    "state," +
                    "type"
        )

        updateCardCall.enqueue(object: ValenciaCallback<BaseResponse<CardModel>>() {
            override fun onSuccess(response: BaseResponse<CardModel>?) {
                    // Posts both the card that was passed in and the fresh data, which may be
                    // null, plus cardView, so a subscriber can match the update to its view.
                    EventBus.getDefault().post(
                        UpdatedCardInfoEvent(
                            card,
                            response?.data,
                            cardView,
                            this@RestUserDAO
                        )
                    )
                    removeRequest(updateCardCall)
            }

            override fun onSuccess(response: BaseResponse<CardModel>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                // Failure posts UpdatedCardInfoEvent with the error details and the same cardView,
                // so the view that asked can react.
                Log.d(TAG, "updateCardInfo: $errorDetails")
                EventBus.getDefault().post(
                    UpdatedCardInfoEvent(
                        cardView,
                        this@RestUserDAO,
                        errorDetails
                    )
                )
                removeRequest(updateCardCall)
            }

        })
        addRequest(updateCardCall)

    }

    /**
     * Like addCard, this does nothing and posts nothing when user or uuid is null.
     */
    override fun removeCard(user: UserModel?, cardAvetId: String) {
        user?.run {
            uuid?.let { uuidNotNull->
                val call = serviceAdapter.removeCard(uuidNotNull, cardAvetId)
                call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        EventBus.getDefault().post(SuccessEvent(true, this@RestUserDAO))
                        removeRequest(call)
                    }

                    override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {}

                    override fun onFailure(errorDetails: ResponseError) {
                        Log.d(TAG, "removeCard: $errorDetails")
                        // Unlike addCard, failure posts SuccessEvent(false) without the error
                        // details.
                        EventBus.getDefault().post(SuccessEvent(false, this@RestUserDAO))
                        removeRequest(call)
                    }
                })
                addRequest(call)
            }
        }
    }

    /**
     * Sends each profile field, the optional new password and the pena id. A user without a uuid
     * gets an immediate failure SaveUserEvent with an empty ResponseError.
     */
    override fun saveUser(user: UserModel, newPassword: String?) {
        user.uuid?. let { uuid ->
            val userCall = serviceAdapter.updateUser(
                uuid,
                user.city,
                user.country?.id,
                user.firstName,
                user.middleName,
                user.lastName,
                user.jerseyName,
                user.jerseyNumber,
                user.companyName,
                user.dni,
                user.idNumber,
                user.gender,
                user.birthday,
                user.phone,
                user.phoneCountry?.id,
                newPassword,
                user.pena?.id,
                "birthday," +
                        "city," +
                        "company," +
                        "company_name," +
                        "country(" +
                        "id," +
                        "name" +
                        ")," +
                        "created_at," +
                        "email," +
                        "first_name," +
                        "gender," +
                        "id," +
                        "identification_number," +
                        "jersey_name," +
                        "jersey_number," +
                        "last_name," +
                        "middle_name," +
                        "name," +
                        "phone," +
                        "phone_country(" +
                        "id," +
                        "phone_code" +
                        ")," +
                        "profile(" +
                        "image," +
                        "normal," +
                        "thumb," +
                        "uuid" +
                        ")," +
                        "subscription(" +
                        "type" +
                        ")," +
                        "supporters_club(" +
                        "id," +
                        "name" +
                        ")," +
                        "taxpayer_number," +
                        "username," +
                        "uuid"
            )

            // Unlike getUser, the model stored on success is the server response as is; no
            // subscription is copied in.
            userCall.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
                override fun onSuccess(response: BaseResponse<UserModel>?) {
                    // The returned user replaces the stored one. When the response has no data, a
                    // SaveUserEvent failure with an empty ResponseError is posted.
                    response?.data?. let { user ->
                        storeUserInformation(user)
                        EventBus.getDefault().post(SaveUserEvent(user, this@RestUserDAO))
                        removeRequest(userCall)
                    }?:
                        EventBus.getDefault().post(SaveUserEvent(this@RestUserDAO, ResponseError()))
                        removeRequest(userCall)
                }

                override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault().post(SaveUserEvent(this@RestUserDAO, errorDetails))
                    removeRequest(userCall)
                }
            })

            addRequest(userCall)
        } ?:
            EventBus.getDefault().post(SaveUserEvent(this, ResponseError()))
    }

    /**
     * The balance is stored as the given string with no parsing or checking.
     */
    override fun setCurrentBalance(balance: String) {
        context?. let {
            mSPUtils.putString(it, SP_KEY_CURRENT_BALANCE, balance)
        }
    }

    /**
     * Not cached: each read decrypts and parses the secure entry again, so writes by storeUser or
     * getUser show on the next read.
     */
    override val storedUser: UserModel?
        get() {
            return getUserInformation()
        }

    /**
     * Clears local data only; no server call is made and no event is posted.
     */
    override fun deleteUserFromCache() {
        deleteUserInformation()
    }

    override fun excludeCard(cardUuid: String, userUuid: String) {
        // The service takes the user uuid first, so the two arguments are passed in the reverse
        // order of this method's parameters.
        val call = serviceAdapter.excludeCard(userUuid, cardUuid)
        call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
            // In this callback the success event is posted from the overload that receives
            // headers; the overload without headers is the one left empty.
            override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {
                EventBus.getDefault().post(RemoveAccessFromCardEvent(true, this@RestUserDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void>?) {}

            override fun onFailure(errorDetails: ResponseError) {
                // Failure posts RemoveAccessFromCardEvent carrying the error details.
                EventBus.getDefault().post(RemoveAccessFromCardEvent(true, this@RestUserDAO, errorDetails))
                removeRequest(call)
            }
        })
        addRequest(call)
    }

    override fun getCards(user: UserModel?) {
        user?.run {
            // return@run leaves only the run block, so a null uuid ends the method with no request
            // and no event; a null user skips the whole block the same way.
            val cardsCall = uuid?.let { uuidNotNull ->
                serviceAdapter.getCards(
                    uuidNotNull,
                    "entrances(" +
                            "access(barcode(code,type,url))," +
                            "available," +
                            "location(" +
                            "area," +
                            "gates," +
                            "row," +
                            "seat," +
                            "vomitorio" +
                            ")" +
                            ")," +
                            "id," +
                            "main_user(" +
                            "identity_verification," +
                            "identity_verified," +
                            "uuid" +
                            ")," +
                            "membership(" +
                            "avet_id," +
                            "created_at," +
                            "current_number," +
                            "expiration_date," +
                            "first_name," +
                            "id," +
                            "last_name," +
                            "middle_name," +
                            "person_id" +
                            ")," +
                            "shared," +
                            "show_qrcode," +
                            "state," +
                            "type"
                )
            } ?: return@run

            cardsCall.enqueue(object : ValenciaCallback<BaseResponse<List<CardModel>>>() {
                override fun onSuccess(response: BaseResponse<List<CardModel>>?) {
                    // A response without data removes the call but posts no CardsEvent, so
                    // subscribers hear nothing in that case.
                    response?.data?. let {
                        EventBus.getDefault().post(CardsEvent(it, this@RestUserDAO))
                        removeRequest(cardsCall)
                    }?:
                        removeRequest(cardsCall)
                }

                override fun onSuccess(response: BaseResponse<List<CardModel>>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    Log.d(TAG, "getCards: $errorDetails")
                    // Failure posts a CardsEvent carrying the error details.
                    EventBus.getDefault().post(CardsEvent(this@RestUserDAO, errorDetails))
                    removeRequest(cardsCall)
                }
            })
            addRequest(cardsCall)
        }
    }

    /**
     * Fetches the profile by uuid, stores it and posts SaveUserEvent, using the same selector as
     * saveUser.
     */
    override fun getUser(userUuid: String, subscription: SubscriptionModel?) {
        val userCall = serviceAdapter.getUser(
            userUuid,
            "birthday," +
                    "city," +
                    "company," +
                    "company_name," +
                    "country(" +
                    "id," +
                    "name" +
                    ")," +
                    "created_at," +
                    "email," +
                    "first_name," +
                    "gender," +
                    "id," +
                    "identification_number," +
                    "jersey_name," +
                    "jersey_number," +
                    "last_name," +
                    "middle_name," +
                    "name," +
                    "phone," +
                    "phone_country(" +
                    "id," +
                    "phone_code" +
                    ")," +
                    "profile(" +
                    "image," +
                    "normal," +
                    "thumb," +
                    "uuid" +
                    ")," +
                    "subscription(type)," +
                    "supporters_club(" +
                    "id," +
                    "name" +
                    ")," +
                    "taxpayer_number," +
                    "username," +
                    "uuid"
        )

        userCall.enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
            override fun onSuccess(response: BaseResponse<UserModel>?) {
                response?.data?.let {
                    // The subscription argument replaces the one in the response, even when it is
                    // null. For example, if the response holds a subscription and null is passed,
                    // the stored user has no subscription.
                    val userModel = it.copy(subscription = subscription)
                    storeUserInformation(userModel)
                    EventBus.getDefault().post(SaveUserEvent(userModel, this@RestUserDAO))
                }?:
                    EventBus.getDefault().post(SaveUserEvent(this@RestUserDAO, ResponseError()))
                // Placed after the elvis expression, so the call is removed once on both the data
                // and the no-data path.
                removeRequest(userCall)
            }

            override fun onSuccess(response: BaseResponse<UserModel>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(SaveUserEvent(this@RestUserDAO, errorDetails))
                removeRequest(userCall)
            }
        })

        addRequest(userCall)
    }

    /**
     * Overwrites the stored user directly, with no network call or event.
     */
    override fun storeUser(user: UserModel) {
        storeUserInformation(user)
    }

    override fun getVouchers(user: UserModel?) {
        user?.run {
            // As in getCards, a null uuid or user ends the method with no request and no event.
            val vouchersCall = uuid?.let { uuidNotNull ->
                serviceAdapter.getVouchers(
                    uuidNotNull,
                    "cover(image,normal,thumb)," +
                            "description," +
                            "end_date," +
                            "id," +
                            "promotional_codes(" +
                            "barcode(" +
                            "code," +
                            "type," +
                            "url" +
                            ")," +
                            "end_date," +
                            "start_date" +
                            ")," +
                            "start_date," +
                            "subtitle," +
                            "tags," +
                            "terms_of_use_description," +
                            "terms_of_use_subtitle," +
                            "terms_of_use_title," +
                            "title," +
                            "uuid"
                )
            } ?: return@run

            vouchersCall.enqueue(object : ValenciaCallback<BaseResponse<List<VoucherModel>>>() {
                override fun onSuccess(response: BaseResponse<List<VoucherModel>>?) {
                    // A response without data removes the call but posts no VouchersEvent.
                    response?.data?.let {
                        EventBus.getDefault().post(VouchersEvent(it, this@RestUserDAO))
                        removeRequest(vouchersCall)
                    }?:
                    removeRequest(vouchersCall)
                }

                override fun onSuccess(response: BaseResponse<List<VoucherModel>>?, headers: Headers?) {}

                override fun onFailure(errorDetails: ResponseError) {
                    Log.d(TAG, "loadVouchers: $errorDetails")
                    // Failure posts a VouchersEvent carrying the error details.
                    EventBus.getDefault().post(VouchersEvent(this@RestUserDAO, errorDetails))
                    removeRequest(vouchersCall)
                }
            })
            addRequest(vouchersCall)
        }
    }

    override fun getLiveStreamMobileDataState(): Boolean {
        // Defaults to true, so live stream over mobile data counts as allowed until
        // setLiveStreamMobileData stores false.
        return mSPUtils.getBoolean(context, SP_KEY_LIVE_STREAM, true)
    }

    override fun isMembershipRequestingSubscription(): Boolean {
        // Defaults to false until setMembershipRequestingSubscription stores a value.
        return mSPUtils.getBoolean(context, SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST, false)
    }

    override fun isFeedRequestingSubscription(): Boolean {
        // Defaults to false until setFeedRequestingSubscription stores a value.
        return mSPUtils.getBoolean(context, SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST, false)
    }

    /**
     * The setters below write nothing when there is no context, so the matching getters keep
     * returning their defaults.
     */
    override fun setLiveStreamMobileData(state: Boolean) {
        context?. let {
            mSPUtils.putBoolean(it, SP_KEY_LIVE_STREAM, state)
        }
    }

    override fun setMembershipRequestingSubscription(requestingSubscription: Boolean) {
        context?. let {
            mSPUtils.putBoolean(it, SP_KEY_MEMBERSHIP_REQUESTING_SUBSCRIPTION_REQUEST, requestingSubscription)
        }
    }

    override fun setFeedRequestingSubscription(requestingSubscription: Boolean) {
        context?. let {
            mSPUtils.putBoolean(it, SP_KEY_FEED_REQUESTING_SUBSCRIPTION_REQUEST, requestingSubscription)
        }
    }

    override fun setNotificationsState(state: Boolean) {
        context?. let {
            mSPUtils.putBoolean(it, SP_KEY_NOTIFICATIONS, state)
        }
    }

    /**
     * Requests a share link for one card. Its selector is narrower than the card selectors above,
     * with access(barcode) and no barcode subfields, and a membership holding only id, avet_id,
     * current_number and name.
     */
    override fun getShareCardLink(userUuid: String, cardId: String) {
        val shareCardLinkCall = serviceAdapter.getCardShareLink(
            userUuid,
            cardId,
            "entrances(" +
                    "access(barcode)," +
                    "available," +
                    "location(" +
                    "area," +
                    "gates," +
                    "row," +
                    "seat," +
                    "vomitorio" +
                    ")" +
                    ")," +
                    "id," +
                    "membership(" +
                    "id," +
                    "avet_id," +
                    "current_number," +
                    "name" +
                    ")," +
                    "shared," +
                    "state," +
                    "type"
        )

        shareCardLinkCall.enqueue(object : ValenciaCallback<BaseResponse<CardShareLinkModel>>() {
            override fun onSuccess(response: BaseResponse<CardShareLinkModel>?) {
                // The posted link may be null when the response has no data; subscribers get no
                // separate failure event for that case.
                EventBus.getDefault().post(CardShareEvent(response?.data, this@RestUserDAO))
                removeRequest(shareCardLinkCall)
            }

            override fun onSuccess(response: BaseResponse<CardShareLinkModel>?, headers: Headers?) {}

            override fun onFailure(errorDetails: ResponseError) {
                Log.d(TAG, "updateCardInfo: $errorDetails")
                // Failure posts a CardShareEvent carrying the error details.
                EventBus.getDefault().post(CardShareEvent(this@RestUserDAO, errorDetails))
                removeRequest(shareCardLinkCall)
            }
        })
        addRequest(shareCardLinkCall)
    }

    override fun getServiceAdapter(): UserService {
        // Each call asks the shared Retrofit instance to create a new UserService proxy.
        return RetrofitHolder.getRetrofit().create(UserService::class.java)
    }

}

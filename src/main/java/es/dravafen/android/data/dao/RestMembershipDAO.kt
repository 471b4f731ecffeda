/*
 * Wraps the membership REST endpoints. Each public method builds a Retrofit call from the
 * MembershipService adapter, enqueues it with a ValenciaCallback, and registers it through
 * addRequest so the base DAO tracks it until a callback calls removeRequest. No result is returned
 * to the caller; every callback instead posts an event on the default EventBus. The event is built
 * with this DAO as source and, on failure, with the ResponseError. Success handling sits in one of
 * the two onSuccess overloads while the other is left empty, and which overload is used differs
 * between methods. getMembershipSubscription also writes the fetched subscription into the stored
 * user through UserDAO, and the two seat-market actions change the passed MatchMarketModel before
 * posting it.
 */
package es.dravafen.android.data.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.events.AvetMatchesEvent
import es.dravafen.android.data.events.CancelSubscriptionEvent
import es.dravafen.android.data.events.ZaldedorLicenseEvent
import es.dravafen.android.data.events.FamilyRequestEvent
import es.dravafen.android.data.events.InitialSubscriptionRequestEvent
import es.dravafen.android.data.events.MatchMarketActionEvent
import es.dravafen.android.data.events.MatchMarketEvent
import es.dravafen.android.data.events.MembershipRefreshedEvent
import es.dravafen.android.data.events.MyCardSharesEvent
import es.dravafen.android.data.events.RelationshipExcludeEvent
import es.dravafen.android.data.events.RelationshipUpdateEvent
import es.dravafen.android.data.events.RemoveAccessFromCardEvent
import es.dravafen.android.data.events.SubscriptionEvent
import es.dravafen.android.data.events.SubscriptionRelationshipsEvent
import es.dravafen.android.data.events.UpdatePaymentInfoEvent
import es.dravafen.android.data.events.VerifyIdentityEvent
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.ZaldedorBodyModel
import es.dravafen.android.data.model.ZaldedorLicenseResponseModel
import es.dravafen.android.data.model.ZaldedorMetadataModel
import es.dravafen.android.data.model.MarketActionModel
import es.dravafen.android.data.model.MatchMarketModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.data.model.PaymentInfoModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel
import es.dravafen.android.network.MembershipService
import es.dravafen.android.utils.Globals

import org.greenrobot.eventbus.EventBus

import okhttp3.Headers

import retrofit2.Call

/**
 * Takes a Context that is handed to ValenciaBaseDAO, which exposes it as context for the UserDAO
 * lookup and the analytics calls; the MembershipService type argument is what getServiceAdapter
 * must produce.
 */
class RestMembershipDAO(ctx: Context) : ValenciaBaseDAO<MembershipService>(ctx), MembershipDAO {

    val TAG = "MembershipDAO"

    /**
     * Resolved on first access only; in this class that happens only on the success path of
     * getMembershipSubscription.
     */
    private val userDao by lazy { UserDAO.getInstance(context) }

    /**
     * Returns a Retrofit.create proxy over the Retrofit instance held by RetrofitHolder; the
     * methods below reach it through the base DAO's serviceAdapter property.
     */
    override fun getServiceAdapter(): MembershipService {
        return RetrofitHolder.getRetrofit().create(MembershipService::class.java)
    }

    /**
     * Cancels the user's subscription. The Boolean in the response body is not read, so any
     * successful response posts a plain CancelSubscriptionEvent.
     */
    override fun cancelSubscription(userUuid: String) {
        serviceAdapter.cancelSubscription(userUuid).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<Boolean>>() {
                // Left empty: in this method the success handling lives in the overload that also
                // receives headers.
                override fun onSuccess(response: BaseResponse<Boolean>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<Boolean>?, headers: Headers?) {
                    EventBus.getDefault().post(CancelSubscriptionEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(CancelSubscriptionEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            // addRequest runs right after enqueue, and each callback branch calls removeRequest,
            // so the call stays tracked by the base DAO only while it is in flight; every method
            // below follows the same pairing.
            addRequest(call)
        }
    }

    /**
     * Excludes one relationship for a user; success carries no data because the body type is Void.
     */
    override fun excludeRelationship(relationshipUuid: String, userUuid: String) {
        serviceAdapter.excludeRelationship(relationshipUuid, userUuid).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {
                    EventBus.getDefault().post(RelationshipExcludeEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(RelationshipExcludeEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Fetches the user's Zaldedor license. On success the event gets response?.data, which is null
     * when the body or its data is missing, so subscribers must tell that apart from the failure
     * constructor that carries a ResponseError.
     */
    override fun getZaldedorLicense(userUuid: String) {
        serviceAdapter.getZaldedorLicense(userUuid).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<ZaldedorLicenseResponseModel>>() {
                override fun onSuccess(response: BaseResponse<ZaldedorLicenseResponseModel>) { /* no-op */
                }

                override fun onSuccess(
                    response: BaseResponse<ZaldedorLicenseResponseModel>?,
                    headers: Headers?
                ) {
                    EventBus.getDefault()
                        .post(ZaldedorLicenseEvent(response?.data, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(ZaldedorLicenseEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    override fun getMatches() {
        // Field-selection string sent as a query. Parentheses list the sub-fields requested for
        // the object named before them; for example, badge(image,normal,thumb) asks for three
        // fields of each team badge.
        val fields =
            "away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)"
        serviceAdapter.getMatches(fields).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<List<MatchModel>>>() {
                override fun onSuccess(response: BaseResponse<List<MatchModel>>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<List<MatchModel>>?, headers: Headers?) {
                    // Posts the list as delivered, possibly null; no filtering or sorting happens
                    // here.
                    EventBus.getDefault().post(AvetMatchesEvent(response?.data, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(AvetMatchesEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Loads the secondary-market entries of one membership, asking only for aforo, id, state and
     * type, which are the fields recoverSeatForMatch and sellTicketForMatch later read or change.
     */
    override fun getMatchesMarketEvents(membershipId: String) {
        val fields = "aforo,id,state,type"
        serviceAdapter.getSecondaryMarketEvents(membershipId, fields).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<List<MatchMarketModel>>>() {
                override fun onSuccess(response: BaseResponse<List<MatchMarketModel>>?) { /* no-op */
                }

                override fun onSuccess(
                    response: BaseResponse<List<MatchMarketModel>>?,
                    headers: Headers?
                ) {
                    // The accumulated balance comes from a response header, not from the body. It
                    // stays a raw String and is null when headers are missing or neither spelling
                    // is present; for example, a header value of 12.50 gives sellLimit "12.50".
                    val sellLimit = headers?.get("x-accumulated-balance")
                        ?: headers?.get("X-Accumulated-Balance")
                    EventBus.getDefault()
                        .post(MatchMarketEvent(response?.data, sellLimit, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(MatchMarketEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Fetches the subscription and routes the result by isUpdatingSession: true posts
     * InitialSubscriptionRequestEvent and false posts SubscriptionEvent, for both success and
     * failure, so listeners of one flow never receive the other's result.
     */
    override fun getMembershipSubscription(userUuid: String, isUpdatingSession: Boolean) {
        serviceAdapter.getSubscription(userUuid).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<SubscriptionModel>>() {
                override fun onSuccess(response: BaseResponse<SubscriptionModel>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<SubscriptionModel>?, headers: Headers?) {
                    // Caches the subscription on the stored user before any event is posted, so
                    // subscribers reading UserDAO see the new value. Null response data clears the
                    // cached subscription. With no stored user the !! throws inside the callback,
                    // so neither the event nor removeRequest runs.
                    userDao.storeUser(
                        userDao.storedUser?.copy(
                            subscription = response?.data
                        )!!
                    )
                    if (isUpdatingSession)
                        EventBus.getDefault().post(
                            InitialSubscriptionRequestEvent(
                                response?.data,
                                this@RestMembershipDAO
                            )
                        )
                    else
                        EventBus.getDefault()
                            .post(SubscriptionEvent(response?.data, this@RestMembershipDAO))
                    removeRequest(call)
                }

                // Failure leaves the stored user untouched and only posts the event that matches
                // isUpdatingSession.
                override fun onFailure(errorDetails: ResponseError) {
                    if (isUpdatingSession)
                        EventBus.getDefault().post(
                            InitialSubscriptionRequestEvent(
                                this@RestMembershipDAO,
                                errorDetails
                            )
                        )
                    else
                        EventBus.getDefault()
                            .post(SubscriptionEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Lists shares of the user's card. The selection requests the card's id, state and type, plus
     * the other user's name fields, profile thumb, username and uuid.
     */
    override fun getMyCardShares(userUuid: String) {
        val fields =
            "card(id,state,type),created_at,shared,user(first_name,last_name,middle_name,profile(thumb),username,uuid)"
        serviceAdapter.getMyCardShares(userUuid, fields).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<List<MyCardShareModel>>>() {
                override fun onSuccess(response: BaseResponse<List<MyCardShareModel>>?) { /* no-op */
                }

                override fun onSuccess(
                    response: BaseResponse<List<MyCardShareModel>>?,
                    headers: Headers?
                ) {
                    EventBus.getDefault().post(MyCardSharesEvent(response?.data, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(MyCardSharesEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Fetches the user's subscription relationships and forwards the list, possibly null,
     * unchanged.
     */
    override fun getSubscriptionRelationships(userUuid: String) {
        serviceAdapter.getSubscriptionRelationships(userUuid).also { call ->
            call.enqueue(object :
                ValenciaCallback<BaseResponse<List<SubscriptionRelationshipModel>>>() {
                override fun onSuccess(response: BaseResponse<List<SubscriptionRelationshipModel>>?) { /* no-op */
                }

                override fun onSuccess(
                    response: BaseResponse<List<SubscriptionRelationshipModel>>?,
                    headers: Headers?
                ) {
                    EventBus.getDefault().post(
                        SubscriptionRelationshipsEvent(
                            response?.data,
                            this@RestMembershipDAO
                        )
                    )
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(SubscriptionRelationshipsEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Asks the server to recover a seat for a match. The analytics event is sent first, before any
     * request, and is skipped silently when ValenciaApplication.getInstance returns null.
     */
    override fun recoverSeatForMatch(
        membershipId: String,
        marketAction: MatchMarketModel,
        eventLabel: String
    ) {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
            "RecoverAsiento",
            Globals.Companion.AnalyticsCategory.FREE_SEAT.category,
            eventLabel
        )
        // id and aforo must be set, as they are in entries loaded by getMatchesMarketEvents. A
        // null here throws before the call is built, so no event is posted and nothing is tracked.
        val id = marketAction.id!!
        val aforo = marketAction.aforo!!
        val call: Call<BaseResponse<MarketActionModel>> =
            serviceAdapter.recoverSeat(membershipId, id, aforo)

        call.enqueue(object : ValenciaCallback<BaseResponse<MarketActionModel>>() {
            // Unlike most methods here, this method does its work in the single-argument overload
            // and leaves the headers overload empty.
            override fun onSuccess(response: BaseResponse<MarketActionModel>?) {
                // Only an explicit true result sets the state to B. A false or missing result
                // still posts the event with the state unchanged, so subscribers must check the
                // state rather than treat the event as success. The object is changed in place, so
                // any list holding it sees the new state.
                if (response?.data?.result == true) {
                    marketAction.state = "B"
                }
                EventBus.getDefault()
                    .post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<MarketActionModel>?, headers: Headers?) { /* no-op */
            }

            override fun onFailure(errorDetails: ResponseError) {
                // On failure the marketAction is posted unmodified, together with the error.
                EventBus.getDefault()
                    .post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO, errorDetails))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    /**
     * Refreshes one membership. The CardModel body is requested with a field selection but is not
     * read, so the event only signals completion or error.
     */
    override fun refreshMembership(membershipId: String) {
        // Same selection text as in refreshYoSoyValenciaMembership, but the two are separate
        // literals, so editing one does not change the other.
        val fields =
            "entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type"
        serviceAdapter.refreshMembership(membershipId, fields).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<CardModel>>() {
                override fun onSuccess(response: BaseResponse<CardModel>?) {
                    EventBus.getDefault().post(MembershipRefreshedEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onSuccess(response: BaseResponse<CardModel>?, headers: Headers?) {/* no-op */
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(MembershipRefreshedEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Refresh without a membership id; the body type is Void. Both outcomes reuse
     * MembershipRefreshedEvent, so subscribers cannot tell this refresh from refreshMembership by
     * event type.
     */
    override fun refreshYoSoyValenciaMembership() {
        val fields =
            "entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type"
        serviceAdapter.refreshYoSoyValenciaMembership(fields).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    EventBus.getDefault().post(MembershipRefreshedEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) { /* no-op */
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(MembershipRefreshedEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    override fun removeAccessFromMyCard(cardUuid: String, userUuid: String) {
        // The service receives userUuid first and cardUuid second, the reverse of this method's
        // parameters.
        serviceAdapter.removeAccessFromCard(userUuid, cardUuid).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<Void>?, headers: Headers?) {
                    // Both success and failure post RemoveAccessFromCardEvent with false as the
                    // first argument; only the presence of the error tells them apart.
                    EventBus.getDefault().post(RemoveAccessFromCardEvent(false, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(RemoveAccessFromCardEvent(false, this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Sends the family request for the given email; the List<Void> body is not inspected.
     */
    override fun requestToBePartOfFamily(email: String) {
        serviceAdapter.requestToBePartOfFamily(email).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<List<Void>>>() {
                override fun onSuccess(response: BaseResponse<List<Void>>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<List<Void>>?, headers: Headers?) {
                    EventBus.getDefault().post(FamilyRequestEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(FamilyRequestEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Offers the seat on the market. It mirrors recoverSeatForMatch, but uses the SellAsiento
     * analytics action, the sellTicket endpoint and state D instead of B, with the same !!
     * requirements on id and aforo.
     */
    override fun sellTicketForMatch(
        membershipId: String,
        marketAction: MatchMarketModel,
        eventLabel: String
    ) {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
            "SellAsiento", Globals.Companion.AnalyticsCategory.FREE_SEAT.category, eventLabel
        )
        val id = marketAction.id!!
        val aforo = marketAction.aforo!!
        val call: Call<BaseResponse<MarketActionModel>> =
            serviceAdapter.sellTicket(membershipId, id, aforo)

        call.enqueue(object : ValenciaCallback<BaseResponse<MarketActionModel>>() {
            override fun onSuccess(response: BaseResponse<MarketActionModel>?) {
                // As in recoverSeatForMatch, only result == true sets state D; a response with
                // result false posts the same object still in its previous state.
                if (response?.data?.result == true) {
                    marketAction.state = "D"
                }
                EventBus.getDefault()
                    .post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<MarketActionModel>?, headers: Headers?) { /* no-op */
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault()
                    .post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO, errorDetails))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    /**
     * Sends only the active flag and the IBAN, as separate arguments; no other field of
     * PaymentInfoModel reaches the service.
     */
    override fun updatePaymentInfo(userUuid: String, paymentInfo: PaymentInfoModel) {
        serviceAdapter.updatePaymentInfo(userUuid, paymentInfo.active, paymentInfo.iban).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<List<Void>>>() {
                override fun onSuccess(response: BaseResponse<List<Void>>?) { /* no-op */
                }

                override fun onSuccess(response: BaseResponse<List<Void>>?, headers: Headers?) {
                    // The event echoes the paymentInfo passed in, not anything from the response,
                    // so subscribers see the values the app sent.
                    EventBus.getDefault()
                        .post(UpdatePaymentInfoEvent(paymentInfo, this@RestMembershipDAO))
                    removeRequest(call)
                }

                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(UpdatePaymentInfoEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }

    /**
     * Enables or disables a relationship. The selection asks for the relationship id, the username
     * and verified, but the List<Void> body is discarded and the event carries no data.
     */
    override fun updateRelationship(enabled: Boolean, relationshipUuid: String, userUuid: String) {
        val fields = "relationship(id),user(username),verified"
        serviceAdapter.updateRelationship(enabled, relationshipUuid, userUuid, fields)
            .also { call ->
                call.enqueue(object : ValenciaCallback<BaseResponse<List<Void>>>() {
                    override fun onSuccess(response: BaseResponse<List<Void>>?) { /* no-op */
                    }

                    override fun onSuccess(response: BaseResponse<List<Void>>?, headers: Headers?) {
                        EventBus.getDefault().post(RelationshipUpdateEvent(this@RestMembershipDAO))
                        removeRequest(call)
                    }

                    override fun onFailure(errorDetails: ResponseError) {
                        EventBus.getDefault()
                            .post(RelationshipUpdateEvent(this@RestMembershipDAO, errorDetails))
                        removeRequest(call)
                    }
                })
                addRequest(call)
            }
    }

    override fun validateImages(
        authorization: String, userUuid: String, dni: String, idName: String, image1: String,
        image2: String, tokenOCR: String
    ) {
        // dni and idName travel nested in ZaldedorMetadataModel. authorization, both images and
        // tokenOCR go at the top level of the body, in that constructor order.
        serviceAdapter.validateImages(
            userUuid,
            ZaldedorBodyModel(
                authorization,
                image1,
                image2,
                tokenOCR,
                ZaldedorMetadataModel(dni, idName)
            )
        ).also { call ->
            call.enqueue(object : ValenciaCallback<BaseResponse<Boolean>>() {
                override fun onSuccess(response: BaseResponse<Boolean>?) { /* no-op */
                }

                // Any successful response posts VerifyIdentityEvent; the Boolean body is not read,
                // so a false value would be reported the same way as true.
                override fun onSuccess(response: BaseResponse<Boolean>?, headers: Headers?) {
                    EventBus.getDefault().post(VerifyIdentityEvent(this@RestMembershipDAO))
                    removeRequest(call)
                }

                // Failure posts the same event type carrying the ResponseError, and removeRequest
                // runs on this path as well.
                override fun onFailure(errorDetails: ResponseError) {
                    EventBus.getDefault()
                        .post(VerifyIdentityEvent(this@RestMembershipDAO, errorDetails))
                    removeRequest(call)
                }
            })
            addRequest(call)
        }
    }
}

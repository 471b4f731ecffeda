/*
 * Wraps each membership-related REST endpoint of MembershipService in a method that sends the
 * request asynchronously and reports the outcome only by posting an event to the default EventBus.
 * Every method follows the same sequence: build a Retrofit call from serviceAdapter, enqueue it
 * with a ValenciaCallback, then register it with addRequest. The callback posts a success or
 * failure event and calls removeRequest on the same call. The tracked-request list inherited from
 * ValenciaBaseDAO is the only shared state, apart from the stored user that
 * getMembershipSubscription rewrites through the user DAO.
 */
package es.dravafen.android.dao

import android.content.Context

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.base.events.InitialSubscriptionRequestEvent
import es.dravafen.android.base.model.BaseResponse
import es.dravafen.android.dao.events.AvetMatchesEvent
import es.dravafen.android.dao.events.CancelSubscriptionEvent
import es.dravafen.android.dao.events.ZaldedorLicenseEvent
import es.dravafen.android.dao.events.FamilyRequestEvent
import es.dravafen.android.dao.events.MatchMarketActionEvent
import es.dravafen.android.dao.events.MatchMarketEvent
import es.dravafen.android.dao.events.MembershipRefreshedEvent
import es.dravafen.android.dao.events.MyCardSharesEvent
import es.dravafen.android.dao.events.RelationshipExcludeEvent
import es.dravafen.android.dao.events.RelationshipUpdateEvent
import es.dravafen.android.dao.events.RemoveAccessFromCardEvent
import es.dravafen.android.dao.events.SubscriptionEvent
import es.dravafen.android.dao.events.SubscriptionRelationshipsEvent
import es.dravafen.android.dao.events.UpdatePaymentInfoEvent
import es.dravafen.android.dao.events.VerifyIdentityEvent
import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.ZaldedorBodyModel
import es.dravafen.android.dao.model.ZaldedorLicenseResponseModel
import es.dravafen.android.dao.model.ZaldedorMetadataModel
import es.dravafen.android.dao.model.MarketActionModel
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.MyCardShareModel
import es.dravafen.android.dao.model.PaymentInfoModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.SubscriptionRelationshipModel
import es.dravafen.android.dao.services.MembershipService

import okhttp3.Headers

import org.greenrobot.eventbus.EventBus

/**
 * Every event posted here carries this@RestMembershipDAO as its sender, so subscribers can tell
 * which DAO produced it. Success constructors take the response data, or nothing. Failure
 * constructors take the ResponseError.
 */
class RestMembershipDAO(ctx: Context) : ValenciaBaseDAO<MembershipService>(ctx), MembershipDAO {
    private val TAG = "MembershipDAO"

    /**
     * The user DAO is resolved on first access, and only getMembershipSubscription reads it.
     */
    private val mUserDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    override fun cancelSubscription(userUuid: String) {
        // The call is created but not yet sent. Enqueueing starts it, and the callback owns
        // removing it from the tracked requests.
        val call = serviceAdapter.cancelSubscription(userUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<Boolean?>?>() {
            override fun onSuccess(response: BaseResponse<Boolean?>?) {
            }

            // The Boolean in the response body is not read. Any success posts the same event.
            override fun onSuccess(response: BaseResponse<Boolean?>?, headers: Headers?) {
                EventBus.getDefault().post(CancelSubscriptionEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(CancelSubscriptionEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        // addRequest runs after enqueue. Each callback branch undoes this with removeRequest once
        // it has posted its event, so a finished call does not stay tracked.
        addRequest(call)
    }

    override fun excludeRelationship(relationshipUuid: String, userUuid: String) {
        val call = serviceAdapter.excludeRelationship(relationshipUuid, userUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<Void?>?>() {
            override fun onSuccess(response: BaseResponse<Void?>?) {
            }

            // The response has no body type, so only the fact of success is reported.
            override fun onSuccess(response: BaseResponse<Void?>?, headers: Headers?) {
                EventBus.getDefault().post(RelationshipExcludeEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(RelationshipExcludeEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getZaldedorLicense(userUuid: String) {
        val call = serviceAdapter.getZaldedorLicense(userUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<ZaldedorLicenseResponseModel?>?>() {
            override fun onSuccess(response: BaseResponse<ZaldedorLicenseResponseModel?>?) {
            }

            override fun onSuccess(response: BaseResponse<ZaldedorLicenseResponseModel?>?, headers: Headers?) {
                // response?.data may be null, for example when the response or its data is
                // missing, and the event is then built with null.
                EventBus.getDefault().post(ZaldedorLicenseEvent(response?.data, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(ZaldedorLicenseEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getMatches() {
        // The long argument is a nested field list: names are separated by commas and sub-fields
        // are grouped in parentheses under their parent. It is sent unchanged on every call.
        val call = serviceAdapter.getMatches("away_team(badge(image,normal,thumb),id,main,short_name),away_team_score,competition(id,name,stages_hierarchy(name,previous),top_level(icon(image,normal,thumb),id,name,over)),date,home_team(badge(image,normal,thumb),id,main,short_name),has_day,has_hour,home_team_score,id,links(caption,type(id,title),url)")

        call.enqueue(object: ValenciaCallback<BaseResponse<List<MatchModel>?>?>() {
            override fun onSuccess(response: BaseResponse<List<MatchModel>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<MatchModel>?>?, headers: Headers?) {
                EventBus.getDefault().post(AvetMatchesEvent(response?.data, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(AvetMatchesEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getMatchesMarketEvents(membershipId: String) {
        // The second argument lists the market-event fields to request. Market actions later read
        // id and aforo from these models, so both names need to stay in the list.
        val call = serviceAdapter.getSecondaryMarketEvents(membershipId, "aforo,id,state,type")

        call.enqueue(object: ValenciaCallback<BaseResponse<List<MatchMarketModel>?>?>() {
            override fun onSuccess(response: BaseResponse<List<MatchMarketModel>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<MatchMarketModel>?>?, headers: Headers?) {
                // Balance header is looked up in lower case first, then in its capitalised form
                var newBalance: String? = headers?.get("x-accumulated-balance")
                if (newBalance == null)
                    newBalance = headers?.get("X-Accumulated-Balance")
                // newBalance stays null when neither header spelling is present, and the event is
                // still posted with the market list.
                EventBus.getDefault().post(MatchMarketEvent(response?.data, newBalance, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                // The failure event carries no balance, only the error.
                EventBus.getDefault().post(MatchMarketEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getMembershipSubscription(userUuid: String, isUpdatingSession: Boolean) {
        // isUpdatingSession does not change the request. It only selects which event type reports
        // the outcome, in both the success and failure branches.
        val call = serviceAdapter.getSubscription(userUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<SubscriptionModel?>?>() {
            override fun onSuccess(response: BaseResponse<SubscriptionModel?>?) {

            }

            override fun onSuccess(response: BaseResponse<SubscriptionModel?>?, headers: Headers?) {
                // The stored user is copied with its subscription replaced by the response data. A
                // null data value therefore clears the stored subscription.
                val newUser = mUserDAO.storedUser?.copy(subscription = response?.data)
                // This requires a stored user: if storedUser is null, the !! throws inside the
                // callback before any event is posted or the request is removed.
                mUserDAO.storeUser(newUser!!)
                if (isUpdatingSession)
                    // Example: isUpdatingSession = true posts InitialSubscriptionRequestEvent, and
                    // false posts SubscriptionEvent. The user is stored first in both cases, so
                    // subscribers read the updated user.
                    EventBus.getDefault().post(InitialSubscriptionRequestEvent(response?.data, this@RestMembershipDAO))
                else
                    EventBus.getDefault().post(SubscriptionEvent(response?.data, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                if (isUpdatingSession)
                    EventBus.getDefault().post(InitialSubscriptionRequestEvent(errorDetails, this@RestMembershipDAO))
                else
                    EventBus.getDefault().post(SubscriptionEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getMyCardShares(userUuid: String) {
        // The field list asks for each share's card, creation time, shared flag and a nested user
        // block with profile thumbnail.
        val call = serviceAdapter.getMyCardShares(userUuid, "card(id,state,type),created_at,shared,user(first_name,last_name,middle_name,profile(thumb),username,uuid)")

        call.enqueue(object: ValenciaCallback<BaseResponse<List<MyCardShareModel?>?>?>() {
            override fun onSuccess(response:  BaseResponse<List<MyCardShareModel?>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<MyCardShareModel?>?>?, headers: Headers?) {
                EventBus.getDefault().post(MyCardSharesEvent(response?.data, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MyCardSharesEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun getSubscriptionRelationships(userUuid: String) {
        val call = serviceAdapter.getSubscriptionRelationships(userUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<List<SubscriptionRelationshipModel?>?>?>() {
            override fun onSuccess(response: BaseResponse<List<SubscriptionRelationshipModel?>?>?) {
            }

            // The list and its elements are nullable, and are forwarded unfiltered.
            override fun onSuccess(response: BaseResponse<List<SubscriptionRelationshipModel?>?>?, headers: Headers?) {
                EventBus.getDefault().post(SubscriptionRelationshipsEvent(response?.data, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(SubscriptionRelationshipsEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun recoverSeatForMatch(membershipId: String, marketAction: MatchMarketModel, eventLabel: String) {
        // The analytics event is sent before the request is built, so it is recorded even if the
        // request later fails.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("RecoverAsiento", Globals.Companion.AnalyticsCategory.FREE_SEAT.category, eventLabel)
        // id and aforo are forced non-null. If either is null, this line throws before any call is
        // created or tracked, and no event is posted.
        val call = serviceAdapter.recoverSeat(membershipId, marketAction.id!!, marketAction.aforo!!)

        call.enqueue(object: ValenciaCallback<BaseResponse<MarketActionModel?>?>() {
            // In this method the work sits in the one-argument onSuccess, while the headers
            // overload below is left empty.
            override fun onSuccess(response: BaseResponse<MarketActionModel?>?) {
                // The model is changed in place only when the server returns result == true.
                // Example: result false or missing leaves marketAction.state untouched, yet the
                // same success event is still posted with it.
                if (response?.data?.result == true)
                    marketAction.state = "B"
                EventBus.getDefault().post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<MarketActionModel?>?, headers: Headers?) {

            }

            override fun onFailure(errorDetails: ResponseError) {
                // The failure event also carries the unchanged marketAction, so subscribers know
                // which item failed.
                EventBus.getDefault().post(MatchMarketActionEvent(errorDetails, marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun refreshMembership(membershipId: String) {
        val call = serviceAdapter.refreshMembership(membershipId, "entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type")

        call.enqueue(object: ValenciaCallback<BaseResponse<CardModel?>?>() {
            // Here the success handler is the one-argument overload. The returned CardModel is not
            // forwarded, and the event only signals that the refresh finished.
            override fun onSuccess(response: BaseResponse<CardModel?>?) {
                EventBus.getDefault().post(MembershipRefreshedEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<CardModel?>?, headers: Headers?) {

            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MembershipRefreshedEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun refreshYoSoyValenciaMembership() {
        // This sends the same field list as refreshMembership, with no membership id. Both methods
        // report through MembershipRefreshedEvent, so subscribers cannot tell them apart by event
        // type.
        val call = serviceAdapter.refreshYoSoyValenciaMembership("entrances(access(barcode(code,type,url)),available,location(area,gates,row,seat,vomitorio)),id,main_user(identity_verification,identity_verified,uuid),membership(avet_id,created_at,current_number,expiration_date,first_name,id,last_name,middle_name,person_id),shared,show_qrcode,state,type")

        call.enqueue(object: ValenciaCallback<BaseResponse<Void?>?>() {
            // As in refreshMembership, the one-argument onSuccess posts the event and the headers
            // overload does nothing.
            override fun onSuccess(response: BaseResponse<Void?>?) {
                EventBus.getDefault().post(MembershipRefreshedEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<Void?>?, headers: Headers?) {

            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MembershipRefreshedEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun removeAccessFromMyCard(cardUuid: String, userUuid: String) {
        // The service receives the user uuid first and the card uuid second, the reverse of this
        // method's parameter order.
        val call = serviceAdapter.removeAccessFromCard(userUuid, cardUuid)

        call.enqueue(object: ValenciaCallback<BaseResponse<Void?>?>() {
            override fun onSuccess(response: BaseResponse<Void?>?) {
            }

            override fun onSuccess(response: BaseResponse<Void?>?, headers: Headers?) {
                // The first argument is false in both the success and the failure event.
                EventBus.getDefault().post(RemoveAccessFromCardEvent(false, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(RemoveAccessFromCardEvent(false, errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun requestToBePartOfFamily(email: String) {
        val call = serviceAdapter.requestToBePartOfFamily(email)

        // The response type is a list of Void, so no body content is used. Only success or failure
        // is reported.
        call.enqueue(object: ValenciaCallback<BaseResponse<List<Void?>?>?>() {
            override fun onSuccess(response: BaseResponse<List<Void?>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<Void?>?>?, headers: Headers?) {
                EventBus.getDefault().post(FamilyRequestEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(FamilyRequestEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun sellTicketForMatch(membershipId: String, marketAction: MatchMarketModel, eventLabel: String) {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("SellAsiento", Globals.Companion.AnalyticsCategory.FREE_SEAT.category, eventLabel)
        // This mirrors recoverSeatForMatch: analytics first, then forced non-null id and aforo,
        // which throw before any request if missing.
        val call = serviceAdapter.sellTicket(membershipId, marketAction.id!!, marketAction.aforo!!)

        call.enqueue(object: ValenciaCallback<BaseResponse<MarketActionModel?>?>() {
            override fun onSuccess(response: BaseResponse<MarketActionModel?>?) {
                // On result == true the state becomes "D", where recovery sets "B". In every other
                // success case the item is posted unchanged.
                if (response?.data?.result == true)
                    marketAction.state = "D"
                EventBus.getDefault().post(MatchMarketActionEvent(marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onSuccess(response: BaseResponse<MarketActionModel?>?, headers: Headers?) {

            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(MatchMarketActionEvent(errorDetails, marketAction, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun updatePaymentInfo(userUuid: String, paymentInfo: PaymentInfoModel) {
        // Only the active flag and iban are sent from the model.
        val call = serviceAdapter.updatePaymentInfo(userUuid, paymentInfo.active, paymentInfo.iban)

        call.enqueue(object: ValenciaCallback<BaseResponse<List<Void?>?>?>() {
            override fun onSuccess(response: BaseResponse<List<Void?>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<Void?>?>?, headers: Headers?) {
                // The event echoes the caller's paymentInfo rather than anything from the server.
                // Subscribers receive exactly what was submitted, and only after the server
                // accepted it.
                EventBus.getDefault().post(UpdatePaymentInfoEvent(paymentInfo, this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(UpdatePaymentInfoEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    override fun updateRelationship(verified: Boolean, relationshipUuid: String, userUuid: String) {
        // verified is sent as given, together with a field list asking for relationship id,
        // username and the verified flag. The response body is not read.
        val call = serviceAdapter.updateRelationship(verified, relationshipUuid, userUuid, "relationship(id),user(username),verified")

        call.enqueue(object: ValenciaCallback<BaseResponse<List<Void?>?>?>() {
            override fun onSuccess(response: BaseResponse<List<Void?>?>?) {
            }

            override fun onSuccess(response: BaseResponse<List<Void?>?>?, headers: Headers?) {
                EventBus.getDefault().post(RelationshipUpdateEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(RelationshipUpdateEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })
        // As in the other methods, registration follows enqueue, and both callback branches remove
        // the call.
        addRequest(call)
    }

    override fun validateImages(authorization: String, userUuid: String, dni: String, idName: String, image1: String, image2: String, tokenOCR: String) {
        // All seven inputs are packed into one request body: authorization, the two images and
        // tokenOCR at the top level, and dni with idName nested in ZaldedorMetadataModel. Only
        // userUuid travels separately.
        val call = serviceAdapter.validateImages(userUuid, ZaldedorBodyModel(authorization, image1, image2, tokenOCR, ZaldedorMetadataModel(dni, idName)))

        call.enqueue(object: ValenciaCallback<BaseResponse<Boolean?>?>() {
            override fun onSuccess(response: BaseResponse<Boolean?>?) {
            }

            // The Boolean result is ignored, so any success posts VerifyIdentityEvent whatever its
            // value.
            override fun onSuccess(response: BaseResponse<Boolean?>?, headers: Headers?) {
                EventBus.getDefault().post(VerifyIdentityEvent(this@RestMembershipDAO))
                removeRequest(call)
            }

            override fun onFailure(errorDetails: ResponseError) {
                EventBus.getDefault().post(VerifyIdentityEvent(errorDetails, this@RestMembershipDAO))
                removeRequest(call)
            }
        })

        addRequest(call)
    }

    /**
     * Each call to this method creates a new MembershipService proxy from the shared Retrofit
     * instance held by RetrofitHolder.
     */
    override fun getServiceAdapter(): MembershipService = RetrofitHolder.getRetrofit().create(MembershipService::class.java)
}

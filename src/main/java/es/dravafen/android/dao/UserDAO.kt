/*
 * Declares user operations: storage of the cached profile, local flags for subscription requests,
 * notifications and live-stream mobile data, and remote card, voucher, profile and password
 * requests. getInstance builds a new RestUserDAO for each call, and RestSessionDAO uses it to
 * store and clear the signed-in user.
 */
package es.dravafen.android.dao

import android.content.Context

import es.dravafen.android.dao.model.CardModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.views.VCFCardView

interface UserDAO {
    fun setCurrentBalance(balanceNumber: String)
    fun getCurrentBalance(): String?
    fun saveUser(user: UserModel, token: String)
    /**
     * RestSessionDAO.checkSessionValid reads the uuid of this user and sends an empty name when it
     * is null.
     */
    fun getStoredUser(): UserModel?
    fun storeUser(model: UserModel)
    /**
     * Called by RestSessionDAO.deleteSessionLocally when the session is removed.
     */
    fun deleteUserFromCache()
    fun deleteUser()
    fun setFeedRequestingSubscription(isSubscribe: Boolean)
    fun isFeedRequestingSubscription(): Boolean
    fun setMembershipRequestingSubscription(isSubscribe: Boolean)
    fun isMembershipRequestingSubscription(): Boolean
    fun getUser(userId: String, subscription: SubscriptionModel?)
    fun refreshCardInformation(card: CardModel, cardView: VCFCardView)
    fun addCard(user: UserModel, cardNumber: String, cardPassword: String)
    fun excludeCard(cardId: String, reason: String)
    fun getVouchers(user: UserModel)
    fun getCards(user: UserModel)
    fun getShareCardLink(cardId: String, cardType: String)
    fun setNotificationsState(value: Boolean)
    fun getNotificationsState(): Boolean
    fun changePassword(oldPassword: String, newPassword: String)
    fun removeCard(user: UserModel, cardId: String)
    fun getLiveStreamMobileDataState(): Boolean
    fun setLiveStreamMobileData(enableMobileData: Boolean)

    companion object {
        val TAG = UserDAO::class.java.simpleName

        fun getInstance(ctx: Context) = RestUserDAO(ctx)
    }
}

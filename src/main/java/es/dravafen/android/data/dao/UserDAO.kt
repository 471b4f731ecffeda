/*
 * Declares the user-account operations: saving, fetching, caching and deleting the user, changing
 * the password, and adding, listing, removing, excluding, refreshing and sharing cards, plus
 * vouchers. It also declares stored settings for balance, notifications, mobile-data streaming and
 * two subscription prompts. Except for the getters, the calls return Unit, so their outcomes
 * cannot come back as return values. getInstance creates a new RestUserDAO on every call.
 */
package es.dravafen.android.data.dao

import android.content.Context
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.utils.views.VCFCardView

interface UserDAO {
    fun saveUser(user: UserModel, token: String?)

    fun getUser(userId: String, subscription: SubscriptionModel?)

    fun deleteUser()

    fun changePassword(oldPassword: String, newPassword: String)

    fun storeUser(user: UserModel)

    fun deleteUserFromCache()

    fun getShareCardLink(cardId: String, card_number: String)

    fun addCard(user: UserModel?, cardId: String, type: String)

    fun getCards(user: UserModel?)

    fun removeCard(user: UserModel?, cardId: String)

    fun excludeCard(cardId: String, type: String)

    fun refreshCardInformation(card: CardModel, cardView: VCFCardView)

    fun getVouchers(user: UserModel?)

    /**
     * The balance is typed as plain text, so this pair imposes no numeric format.
     */
    fun getCurrentBalance(): String
    fun setCurrentBalance(balance: String)

    // Notifications
    fun getNotificationsState(): Boolean
    fun setNotificationsState(state: Boolean)

    // Streaming Mobile
    fun getLiveStreamMobileDataState(): Boolean
    fun setLiveStreamMobileData(state: Boolean)


    /**
     * Nullable, so callers must handle the case where no user is stored.
     */
    val storedUser: UserModel?

    fun isFeedRequestingSubscription(): Boolean
    fun isMembershipRequestingSubscription(): Boolean
    fun setFeedRequestingSubscription(requestingSubscription: Boolean)
    fun setMembershipRequestingSubscription(requestingSubscription: Boolean)

    companion object {

        // Uses the simple class name, while the Status and Team DAO tags use the canonical name.
        val TAG: String = UserDAO::class.java.simpleName

        fun getInstance(ctx: Context): RestUserDAO {
            return RestUserDAO(ctx)
        }
    }
}

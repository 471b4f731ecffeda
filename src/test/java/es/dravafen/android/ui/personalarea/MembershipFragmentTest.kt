package es.dravafen.android.ui.personalarea

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.Gson
import es.dravafen.android.R
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.model.SubscriptionRelationshipModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainTesting.settle
import es.dravafen.android.ui.personalarea.PersonalTesting.context
import es.dravafen.android.ui.personalarea.PersonalTesting.host
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.PersonalTesting.openPage
import es.dravafen.android.ui.personalarea.edit.membership.MembershipFragment
import es.dravafen.android.utils.Globals.Companion.MembershipCardAction
import es.dravafen.android.utils.membership.UpdatePaymentInfoDialog
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.MySubscriptionView
import es.dravafen.android.utils.views.VCFInputEditText
import es.dravafen.android.data.events.RefreshSubscriptionEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MembershipFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * The membership tab shows the subscription, the family and the card shares from the stand-in;
     * a new IBAN entered in the payment dialog is saved and the next subscription GET carries it.
     */
    @Test
    fun membershipShowsTheFamilyAndSavesANewIban() {
        login()
        val fragment = MembershipFragment.newInstance()
        val host = host(fragment)
        val view = fragment.requireView()
        idleUntil { view.findViewById<ViewGroup>(R.id.familySubscribersContainer).childCount > 0 }
        // screens other tests left open reload the user on this subscription too: let them finish
        settle()
        assertEquals(2, view.findViewById<ViewGroup>(R.id.familySubscribersContainer).childCount)
        assertEquals(View.GONE, view.findViewById<View>(R.id.myMembershipCard).findViewById<View>(R.id.pendingLabel).visibility)
        assertEquals(1, view.findViewById<ViewGroup>(R.id.myCardSharesContainer).childCount)
        // the membership web pages carry the session
        view.findViewById<View>(R.id.cancelSubscription).performClick()
        assertEquals(RestSessionDAO(context).getAccessToken(), shadowOf(host).nextStartedActivity.data!!.getQueryParameter("session"))

        view.findViewById<View>(R.id.updatePaymentInfo).performClick()
        idleUntil { fragment.childFragmentManager.fragments.any { it is UpdatePaymentInfoDialog } }
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<UpdatePaymentInfoDialog>().single().requireView()
        val renewal = dialog.findViewById<SwitchCompat>(R.id.automaticRenewalSwitch)
        val iban = dialog.findViewById<VCFInputEditText>(R.id.membershipAccountIBAN)
        val update = dialog.findViewById<View>(R.id.updateInformation)
        assertTrue(renewal.isChecked)
        // with automatic renewal on, a blank IBAN can't be sent
        iban.setText("   ")
        assertFalse(update.isEnabled)
        iban.setText("ES7921000813610123456789")
        assertTrue(update.isEnabled)
        update.performClick()

        // the update is still on its way as the dialog closes: refresh until the stored user has it
        var polls = 0
        idleUntil {
            if (polls++ % 10 == 0) EventBus.getDefault().post(RefreshSubscriptionEvent())
            RestUserDAO(context).storedUser?.subscription?.payment?.iban == "ES7921000813610123456789"
        }
        assertEquals("ES7921000813610123456789", RestUserDAO(context).storedUser?.subscription?.payment?.iban)
    }

    /** Taps the confirming button of the alert dialog the fragment shows. */
    private fun confirm(fragment: MembershipFragment) {
        idleUntil { fragment.childFragmentManager.fragments.any { it is VCFAlertDialog && it.view != null } }
        fragment.childFragmentManager.fragments.filterIsInstance<VCFAlertDialog>().last().requireView().findViewById<View>(R.id.rightButton).performClick()
    }

    /** In MainActivity's personal area Jorge removes Iker's access to his card, then leaves Elena's family. */
    @Test
    fun aCardShareIsRemovedAndTheMemberLeavesTheFamily() {
        val fragment = openPage<MembershipFragment>(3, "MAGIC2468").second
        val view = fragment.requireView()
        val shares = view.findViewById<ViewGroup>(R.id.myCardSharesContainer)
        idleUntil { shares.childCount > 0 }
        shares.getChildAt(0).findViewById<View>(R.id.removeAccess).performClick()
        confirm(fragment)
        idleUntil { shares.childCount == 0 }
        assertEquals(0, shares.childCount)

        view.findViewById<View>(R.id.excludeFromFamily).performClick()
        confirm(fragment)
        idleUntil { view.findViewById<ViewGroup>(R.id.familySubscribersContainer).childCount == 0 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.excludeFromFamily).visibility)
    }

    /** Rebuilt after a rotation, the membership's alert dialog has lost its text and buttons: it closes rather than block the screen. */
    @Test
    fun aRecreatedAlertDialogCloses() {
        val state = Bundle()
        val first = Robolectric.buildActivity(PersonalTesting.Host::class.java).setup()
        VCFAlertDialog.newInstance().setTitle("Leave the family?").setRightButton("Yes").show(first.get().supportFragmentManager)
        settle()
        assertTrue(first.get().supportFragmentManager.fragments.any { it is VCFAlertDialog })
        first.saveInstanceState(state).pause().stop().destroy()
        val host = Robolectric.buildActivity(PersonalTesting.Host::class.java).setup(state).get()
        settle()
        assertFalse(host.supportFragmentManager.fragments.any { it is VCFAlertDialog })
    }

    /** The card-share dialog carries its confirmation text as a view: the same dialog shown again shows it again. */
    @Test
    fun anAlertDialogWithAViewShowsAgain() {
        val host = Robolectric.buildActivity(PersonalTesting.Host::class.java).setup().get()
        val name = TextView(host).apply { text = "Iker" }
        val dialog = VCFAlertDialog.newInstance().setTitle("Remove access").setViews(name)
        repeat(2) {
            dialog.show(host.supportFragmentManager)
            settle()
            assertEquals(dialog.requireView().findViewById<ViewGroup>(R.id.viewsContainer), name.parent)
            dialog.dismiss()
            settle()
        }
    }

    private fun relationship(type: String, verified: Boolean, userVerified: Boolean) = Gson().fromJson(
        """{"subscription":{"type":"5","user":{"uuid":"u","identity_verified":$userVerified,"identity_verification":true}},
           "relationship":{"uuid":"r","type":"$type","verified":$verified}}""",
        SubscriptionRelationshipModel::class.java)

    /** A family card's actions and label follow the relationship's state. */
    @Test
    fun familyCardsFollowTheRelationshipState() {
        val card = MySubscriptionView(context)
        val clicked = mutableListOf<MembershipCardAction>()
        fun actions(model: SubscriptionRelationshipModel): List<String> {
            card.configureFamilySubscriberCard(model, true) { clicked += it }
            val positive = card.findViewById<TextView>(R.id.positiveCardOption)
            val negative = card.findViewById<TextView>(R.id.negativeCardOption)
            clicked.clear()
            if (positive.visibility == View.VISIBLE) positive.performClick()
            negative.performClick()
            return clicked.map { it.name }
        }
        // not yet accepted
        assertEquals(listOf("ACCEPT", "DECLINE"), actions(relationship("2", verified = false, userVerified = false)))
        // accepted, but the member's identity still has to be checked
        assertEquals(listOf("VALIDATE_ID", "EXCLUDE"), actions(relationship("2", verified = true, userVerified = false)))
        // accepted and checked: a fan can be made a member
        assertEquals(listOf("CREATE_MEMBERSHIP", "EXCLUDE"), actions(relationship("2", verified = true, userVerified = true)))

        // outside a family the label tells pending, owner or member
        fun label(model: SubscriptionRelationshipModel): String {
            card.configureFamilySubscriberCard(model, false) {}
            val pending = card.findViewById<TextView>(R.id.pendingLabel)
            return if (pending.visibility == View.VISIBLE) "pending" else card.findViewById<TextView>(R.id.familyRoleLabel).text.toString()
        }
        assertEquals("pending", label(relationship("1", verified = false, userVerified = true)))
        assertEquals(context.getString(R.string.subscription_relationship_family_owner), label(relationship("1", verified = true, userVerified = true)))
        assertEquals(context.getString(R.string.subscription_relationship_family_member), label(relationship("2", verified = true, userVerified = true)))
    }
}

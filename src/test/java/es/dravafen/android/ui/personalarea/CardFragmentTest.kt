package es.dravafen.android.ui.personalarea

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.zxing.BarcodeFormat
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.R
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.CardsEvent
import es.dravafen.android.data.events.SuccessEvent
import es.dravafen.android.database.CardDatabase
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.personalarea.PersonalTesting.host
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.PersonalTesting.openPage
import es.dravafen.android.ui.personalarea.PersonalTesting.readCode
import es.dravafen.android.ui.personalarea.edit.card.CardFragment
import es.dravafen.android.utils.views.card.CardsQrCodeDialog
import es.dravafen.android.utils.views.card.ShareCardDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CardFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /** The user's cards come from the stand-in with their entrance code drawn by its type (2 CODE_128, 3 QR). */
    @Test
    fun cardsShowTheirEntranceCodeInTheFormatOfItsType() {
        login()
        val fragment = CardFragment.newInstance("")
        host(fragment)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 0 }

        val codes = fragment.adapter!!.getCardsList().associate { card ->
            val barcode = card.entrances!!.first().access!!.barcode!!
            val bytes = Base64.decode(barcode.barcodeBase64, Base64.DEFAULT)
            val read = readCode(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            assertEquals(barcode.code, read.text)
            barcode.type to read.barcodeFormat
        }
        assertEquals(mapOf(3 to BarcodeFormat.QR_CODE, 2 to BarcodeFormat.CODE_128), codes)
    }

    /** Sharing a card fetches its share link and hands it to the SMS app chosen in the share dialog. */
    @Test
    fun aCardIsSharedBySms() {
        shadowOf(PersonalTesting.context.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        login()
        val fragment = CardFragment.newInstance("")
        val host = host(fragment)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 0 }

        fragment.adapter!!.onShareIconClicked(fragment.adapter!!.getCardsList().first())
        idleUntil { fragment.childFragmentManager.fragments.any { it is ShareCardDialog } }
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<ShareCardDialog>().single()
        val sms = dialog.requireView().findViewById<View>(R.id.smsShareOption)
        assertEquals(View.VISIBLE, sms.visibility)
        sms.performClick()

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("smsto:", intent.dataString)
        assertTrue(intent.getStringExtra("sms_body")!!.contains("/share/"))
    }

    /** A fan without cards sees the no-card page at full width, its loading view gone; its add-card button opens the form. */
    @Test
    fun aFanWithoutCardsCanAddOne() {
        val (activity, fragment) = openPage<CardFragment>(0, "MAGIC2121")
        val page = fragment.requireView()
        val loading = page.findViewById<View>(R.id.noAbonadoView).findViewById<View>(R.id.loadingView)
        // users.json: MAGIC2121 has no card; the page is shrunk in passes until it fits, then the loading view goes
        idleUntil { loading.visibility == View.GONE }
        assertEquals(View.GONE, loading.visibility)
        val add = page.findViewById<View>(R.id.addAbonadoCardButton)
        assertTrue(add.width > 0)
        add.performClick()
        assertEquals(AddAbonadoCardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** The add-card form answers only its own request: another DAO's result neither closes it nor shows a failure. */
    @Test
    fun theAddCardFormIgnoresAnotherRequestsResult() {
        val screen = Robolectric.buildActivity(AddAbonadoCardActivity::class.java).setup().get()
        val other = SessionDAO.getInstance(PersonalTesting.context)
        EventBus.getDefault().post(SuccessEvent(true, other))
        EventBus.getDefault().post(SuccessEvent(other, ResponseError(ErrorType.GENERIC)))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        assertNull(PersonalTesting.alertMessage(screen.supportFragmentManager))
    }

    /** On a page too short for them, the cards shrink in passes: the text down to its 10 sp floor, the header image narrowed but still shown. */
    @Test
    @Config(qualifiers = "w360dp-h240dp-xxhdpi")
    fun cardsTooTallForThePageShrinkAndKeepTheirHeader() {
        login()
        val fragment = CardFragment.newInstance("")
        host(fragment)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 0 }
        val list = fragment.requireView().findViewById<ViewPager2>(R.id.cardsList).getChildAt(0) as RecyclerView
        val cards = { (0 until list.childCount).map { list.getChildAt(it) } }
        idleUntil { cards().isNotEmpty() && cards().all { it.findViewById<View>(R.id.loadingView).visibility == View.GONE } }
        for (card in cards()) {
            assertEquals(View.GONE, card.findViewById<View>(R.id.loadingView).visibility)
            assertTrue(card.findViewById<View>(R.id.imageContainer).width > 0)
            assertEquals(10f, card.findViewById<TextView>(R.id.abonadoNumber).textSize / card.resources.displayMetrics.density, 0.01f)
        }
    }

    /** The cards page rebuilt over the same fragment (its tab's view destroyed and made again) shows the cards again. */
    @Test
    fun cardsShowAgainWhenThePageIsRebuilt() {
        login()
        val fragment = CardFragment.newInstance("")
        val host = host(fragment)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 0 }

        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        val pager = fragment.requireView().findViewById<ViewPager2>(R.id.cardsList)
        idleUntil { pager.adapter != null }
        assertSame(fragment.adapter, pager.adapter)
    }

    /** Cards first loaded from the stand-in (none stored yet) stay on screen when a later refresh finds no network. */
    @Test
    fun cardsStayWhenARefreshFindsNoNetwork() {
        login()
        thread { CardDatabase.getInstance(PersonalTesting.context).cardDao().deleteAll() }.join()
        val fragment = CardFragment.newInstance("")
        host(fragment)
        val flipper = fragment.requireView().findViewById<ViewFlipper>(R.id.flipper)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 0 && flipper.displayedChild == 0 }

        EventBus.getDefault().post(CardsEvent(null, ResponseError(ErrorType.NETWORK)))
        assertEquals(0, flipper.displayedChild)
    }

    /** The open code dialog follows a reload that brings fewer cards, on the page it showed. */
    @Test
    fun theCodeDialogFollowsAShorterCardList() {
        login()
        val fragment = CardFragment.newInstance("")
        host(fragment)
        idleUntil { (fragment.adapter?.itemCount ?: 0) > 1 }
        val cards = fragment.adapter!!.getCardsList()
        fragment.openCard(cards[1].id)
        idleUntil { fragment.childFragmentManager.fragments.any { it is CardsQrCodeDialog && it.view != null } }
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<CardsQrCodeDialog>().single()
        val pager = dialog.requireView().findViewById<ViewPager2>(R.id.cardsList)
        idleUntil { pager.adapter != null && pager.currentItem == 1 }

        fragment.onCardsReceived(cards.take(1))
        idleUntil { pager.adapter?.itemCount == 1 }
        assertEquals(1, pager.adapter!!.itemCount)
    }
}

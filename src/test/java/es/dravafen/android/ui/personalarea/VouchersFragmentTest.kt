/*
 * Checks that the vouchers screen, hosted alone in PersonalTesting's host after sign-in, renders
 * each promotional code in its own format. Images are read back with ZXing so that both the format
 * and the text can be compared.
 */
package es.dravafen.android.ui.personalarea

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BarcodeFormat
import es.dravafen.android.R
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.personalarea.PersonalTesting.host
import es.dravafen.android.ui.personalarea.PersonalTesting.idleUntil
import es.dravafen.android.ui.personalarea.PersonalTesting.login
import es.dravafen.android.ui.personalarea.PersonalTesting.readCode
import es.dravafen.android.ui.personalarea.edit.vouchers.VouchersFragment
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VouchersFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * One page per promotional code of the user's vouchers; the code shows by its type:
     * 1 as the number, 2 as a CODE_128 bar code (an EAN-13 number here), 3 as a QR code.
     */
    @Test
    fun eachPromotionalCodeShowsInTheFormatOfItsType() {
        login()
        val fragment = VouchersFragment.newInstance("")
        host(fragment)
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The pager's adapter fills only after the vouchers arrive from the server.
        idleUntil { (pager.adapter?.count ?: 0) > 0 }
        val adapter = pager.adapter!!
        // The signed-in user has three codes, one of each type.
        assertEquals(3, adapter.count)

        val shown = (0 until adapter.count).map { position ->
            val page = adapter.instantiateItem(FrameLayout(fragment.requireContext()), position) as View
            val flipper = page.findViewById<ViewFlipper>(R.id.bottomViewFlipper)
            // Child 0 shows the QR image, so the wait ends once the flipper leaves it or the QR
            // drawable is set.
            idleUntil { flipper.displayedChild != 0 || (page.findViewById<ImageView>(R.id.voucherQrCode).drawable != null) }
            when (flipper.displayedChild) {
                2 -> "number " + page.findViewById<TextView>(R.id.voucherCodeText).text
                else -> {
                    // Child 0 holds the QR image, and any other child except the number holds the
                    // bar code; both are decoded from their bitmaps.
                    val image = page.findViewById<ImageView>(if (flipper.displayedChild == 0) R.id.voucherQrCode else R.id.voucherBarcode)
                    val read = readCode((image.drawable as BitmapDrawable).bitmap)
                    "${read.barcodeFormat} ${read.text}"
                }
            }
        }
        // Results follow page order: CODE_128 first, then QR, then the plain number.
        assertEquals(listOf("${BarcodeFormat.CODE_128} 4006381333931", "${BarcodeFormat.QR_CODE} TOUR-5001", "number 771205"), shown)
    }
}

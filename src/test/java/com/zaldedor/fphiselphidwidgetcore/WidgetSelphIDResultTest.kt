package com.zaldedor.fphiselphidwidgetcore

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ID scan result crosses the activity result as a Parcel; the validation screen reads the OCR
 * values, the sides score and whether an exception came back.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetSelphIDResultTest {

    private fun roundTrip(result: WidgetSelphIDResult): WidgetSelphIDResult {
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return WidgetSelphIDResult.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun parcelKeepsOcrValuesScoreAndException() {
        val ok = roundTrip(WidgetSelphIDResult(hashMapOf("Back/MRZ/DocumentNumber" to "12345678Z")).apply { matchingSidesScore = 0.9f })
        assertEquals("12345678Z", ok.ocrResults["Back/MRZ/DocumentNumber"])
        assertEquals(0.9f, ok.matchingSidesScore, 0f)
        assertNull(ok.exception)

        val failed = roundTrip(WidgetSelphIDResult(WidgetException(WidgetExceptionType.Timeout, "timeout")))
        assertEquals(WidgetExceptionType.Timeout, failed.exception.exceptionType)
        assertTrue(failed.ocrResults.isEmpty())
    }
}

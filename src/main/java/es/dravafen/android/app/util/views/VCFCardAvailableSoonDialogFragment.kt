/*
 * Shows a full-screen dialog with a placeholder card that is sized from the screen once layout has
 * run. onCreateView sets the window background and inflates the layout. onStart stretches the
 * dialog window to match the parent in both directions. onViewCreated wires the close button and
 * posts the card-sizing step. The fragment is attached through its own show override, which adds
 * it in a plain fragment transaction.
 */
package es.dravafen.android.app.util.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import core.ui.display.extensions.dimensionToPx
import core.ui.display.extensions.getDimensionByResId
import core.ui.display.extensions.getDisplayHeight
import core.ui.display.extensions.getStatusBarHeight
import es.dravafen.android.app.R
import kotlinx.android.synthetic.main.fragment_card_available_soon_dialog.availableSoonBackground
import kotlinx.android.synthetic.main.fragment_card_available_soon_dialog.imageContainer
import kotlinx.android.synthetic.main.fragment_card_available_soon_dialog.moreInfo

class VCFCardAvailableSoonDialogFragment : DialogFragment() {
    companion object {
        val TAG: String? = VCFCardAvailableSoonDialogFragment::class.java.canonicalName

        fun newInstance(): VCFCardAvailableSoonDialogFragment = VCFCardAvailableSoonDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Replaces the dialog window's default background with a flat ColorDrawable of this color.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#E6000000")))
        val view = inflater.inflate(R.layout.fragment_card_available_soon_dialog, container, false)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window

        val windowLayoutParams = window?.attributes
        windowLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowLayoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT

        // Writing the attributes back is what applies the new size; onStart runs once the dialog's
        // window exists.
        window?.attributes = windowLayoutParams
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val closeButtonView = view.findViewById<ImageView>(es.valenciacf.android.app.R.id.closeButton)
        closeButtonView.setOnClickListener {
            // Dismisses even after the host has saved its state, where a plain dismiss would fail.
            dismissAllowingStateLoss()
        }

        // Posted so the block runs after layout; only then are the close button and moreInfo
        // heights read below measured.
        view.post {
            // Size the card to the screen height left over by the other views, keeping a 2:3 ratio
            val screenHeight = context.getDisplayHeight()

            val statusBarHeight = context.getStatusBarHeight()
            val closeTextHeight = closeButtonView.height
            val moreInfoHeight = moreInfo.height
            val heightTopSpace = statusBarHeight + closeTextHeight + moreInfoHeight + getDimensionInPx(R.dimen.abonado_card_info_close_margin_top)
            val heightBottomSpace = getDimensionInPx(R.dimen.abonado_card_available_soon_view_margin_top) + getDimensionInPx(R.dimen.abonado_card_available_soon_view_margin_bottom) + getDimensionInPx(R.dimen.abonado_card_available_soon_more_info_margin_bottom)
            val imageHeight = screenHeight - heightTopSpace - heightBottomSpace
            // Example: a 2000 px screen with 450 px of top space and 150 px of bottom space gives
            // imageHeight 1400 and imageWidth 2 * 1400 / 3 = 933, with integer division dropping
            // the remainder.
            val imageWidth = 2 * imageHeight / 3

            val weatherTypeLayoutParams = imageContainer.layoutParams
            val backgroundLayoutParams = availableSoonBackground.layoutParams
            weatherTypeLayoutParams.width = imageWidth
            // Both views get the card width, but only imageContainer gets the card height, so the
            // background keeps its layout height.
            backgroundLayoutParams.width = imageWidth

            weatherTypeLayoutParams.height = imageHeight

            imageContainer.layoutParams = weatherTypeLayoutParams

            availableSoonBackground.layoutParams = backgroundLayoutParams
        }
    }

    private fun getDimensionInPx(@DimenRes dimenId: Int): Int {
        return context?.resources.dimensionToPx(context.getDimensionByResId(dimenId))
    }

    override fun show(
        manager: FragmentManager,
        tag: String?,
    ) {
        // Adds the dialog under tag in its own transaction; commit is asynchronous, so the dialog
        // appears once the manager runs pending transactions.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }
}

/*
 * Renders a BoosterModel as a feed banner. setContent first sets the title and subtitle from the
 * model's style flags. It then sizes the background image to the first available aspect ratio
 * among the model's formats and loads that format's medium image with Glide. When there is no
 * format, no matching ratio or no image, or the load fails, changeBackground hides the image and
 * fills the view with a translucent color. Each constructor inflates the same layout into this
 * LinearLayout, so the synthetic child views are available once construction ends.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import es.dravafen.android.dao.model.BoosterFormatModel
import es.dravafen.android.dao.model.BoosterModel
import es.dravafen.android.feed.R
import kotlinx.android.synthetic.main.view_booster.view.*

class VCFBoosterView : LinearLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // This is the fallback when there is no image. The image becomes INVISIBLE rather than GONE,
    // so it keeps its laid-out space. The color is black_80 for a white style and white_80 for any
    // other style.
    internal fun changeBackground(boosterModel: BoosterModel) {
        backgroundImage.visibility = View.INVISIBLE
        setBackgroundColor(
            ContextCompat.getColor(context, if (boosterModel.isStyleWhite()) R.color.black_80 else R.color.white_80)
        )
    }

    private fun changeTextStyle(boosterModel: BoosterModel) {
        // A no-text style hides both lines. Any other style shows both lines and fills them.
        if (boosterModel.isStyleNoText()) {
            title.visibility = View.GONE
            subtitle.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            subtitle.visibility = View.VISIBLE
            title.text = boosterModel.getTitle()
            subtitle.text = boosterModel.getSubtitle()
            // Only the subtitle color follows the style. A style that is neither white nor black
            // leaves whatever color the subtitle already had.
            if (boosterModel.isStyleWhite()) {
                subtitle.setTextColor(Color.WHITE)
            } else if (boosterModel.isStyleBlack()) {
                subtitle.setTextColor(Color.BLACK)
            }
        }
    }

    private fun init() {
        View.inflate(context, R.layout.view_booster, this)
    }

    fun setContent(boosterModel: BoosterModel) {
        changeTextStyle(boosterModel)

        val formats = boosterModel.getFormats()

        if (!formats.isNullOrEmpty()) {
            val layoutParams = backgroundImage.layoutParams as ConstraintLayout.LayoutParams
            val boosterFormatModel: BoosterFormatModel?
            when {
                boosterModel.has2x1Format() -> {
                    layoutParams.dimensionRatio = "V,2:1"
                    // first throws if no format matches, so each branch relies on has…Format
                    // agreeing with the matching is… check.
                    boosterFormatModel = boosterModel.getFormats()!!.first { it.is2x1() }
                }
                boosterModel.has3x1Format() -> {
                    layoutParams.dimensionRatio = "V,3:1"
                    boosterFormatModel = boosterModel.getFormats()!!.first { it.is3x1() }
                }
                boosterModel.has1x1Format() -> {
                    layoutParams.dimensionRatio = "V,1:1"
                    boosterFormatModel = boosterModel.getFormats()!!.first { it.is1x1() }
                }
                boosterModel.has1x2Format() -> {
                    layoutParams.dimensionRatio = "V,1:2"
                    boosterFormatModel = boosterModel.getFormats()!!.first { it.is1x2() }
                }
                else -> {
                    // With no recognised ratio, the params are reassigned unchanged and the
                    // colored fallback is used below.
                    boosterFormatModel = null
                }
            }
            // Reassigning the params makes the image pick up the new ratio on its next layout.
            backgroundImage.layoutParams = layoutParams

            val medium = boosterFormatModel?.getMedium()

            // The transparent color is set before the load starts, so the view stays transparent
            // until Glide delivers the drawable or fails.
            if (medium != null && !TextUtils.isEmpty(medium.getImage())) {
                backgroundImage.visibility = View.VISIBLE
                setBackgroundColor(Color.TRANSPARENT)
                Glide
                    .with(this)
                    .load(medium.getImage())
                    .into(object : com.bumptech.glide.request.target.DrawableImageViewTarget(backgroundImage) {
                        // On failure, the colored background replaces the image, the same as when
                        // no image was given.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            changeBackground(boosterModel)
                        }
                    })
            } else {
                changeBackground(boosterModel)
            }
        } else {
            changeBackground(boosterModel)
        }
    }
}

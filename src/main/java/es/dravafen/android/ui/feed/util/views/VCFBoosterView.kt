/*
 * Renders a booster card from a BoosterModel. The style flags decide whether the text is shown and
 * the subtitle's color. The background is either a network image sized to one of four aspect
 * ratios or a solid semi-transparent color. setContent drives the flow, and changeBackground is
 * the shared fallback when there are no formats, no usable image URL, or Glide fails to load the
 * image.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import es.dravafen.android.R
import es.dravafen.android.data.model.BoosterModel
import es.dravafen.android.databinding.ViewBoosterBinding

internal class VCFBoosterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewBoosterBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Hides the image and picks a color: a white style gets black_80, and any other style gets
     * white_80.
     */
    private fun changeBackground(model: BoosterModel) {
        binding.backgroundImage.visibility = View.INVISIBLE
        setBackgroundColor(ContextCompat.getColor(context, if (model.isStyleWhite) R.color.black_80 else R.color.white_80))
    }

    private fun changeTextStyle(model: BoosterModel) {
        when {
            model.isStyleNoText -> {
                binding.title.visibility = View.GONE
                binding.subtitle.visibility = View.GONE
            }
            else -> {
                binding.title.visibility = View.VISIBLE
                binding.subtitle.visibility = View.VISIBLE
                binding.title.text = model.title
                binding.subtitle.text = model.subtitle
                // If neither the white nor the black style is set, the subtitle keeps whatever
                // color it already had.
                when {
                    model.isStyleWhite -> binding.subtitle.setTextColor(Color.WHITE)
                    model.isStyleBlack -> binding.subtitle.setTextColor(Color.BLACK)
                }
            }
        }
    }

    fun setContent(boosterModel: BoosterModel) {
        changeTextStyle(boosterModel)

        if (!boosterModel.formats.isNullOrEmpty()) {
            val layoutParams = (binding.backgroundImage.layoutParams as LayoutParams)
            // Size the background image to the aspect ratio of the first matching format
            val format = when {
                boosterModel.has2x1Format() -> {
                    layoutParams.dimensionRatio = "V,2:1"
                    boosterModel.formats!!.first { it.is2x1() }
                }
                boosterModel.has3x1Format() -> {
                    layoutParams.dimensionRatio = "V,3:1"
                    boosterModel.formats!!.first { it.is3x1() }
                }
                boosterModel.has1x1Format() -> {
                    layoutParams.dimensionRatio = "V,1:1"
                    boosterModel.formats!!.first { it.is1x1() }
                }
                boosterModel.has1x2Format() -> {
                    layoutParams.dimensionRatio = "V,1:2"
                    boosterModel.formats!!.first { it.is1x2() }
                }
                else -> null
            }
            // Reassigning the layout params is what applies the new ratio to the image view.
            binding.backgroundImage.layoutParams = layoutParams
            when {
                // A non-blank image implies that both format and its medium are non-null, which is
                // why the !! below holds.
                format?.medium?.image.isNullOrBlank().not() -> {
                    binding.backgroundImage.visibility = View.VISIBLE
                    setBackgroundColor(Color.TRANSPARENT)
                    Glide.with(this)
                        .load(format?.medium!!.image)
                        .apply {
                            // The image loads into backgroundImage; on failure, changeBackground
                            // hides the image view again and restores the style color.
                            this.into(object : DrawableImageViewTarget(binding.backgroundImage) {
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    changeBackground(boosterModel)
                                }
                            })
                    }
                }
                else -> {
                    changeBackground(boosterModel)
                }
            }
        } else {
            changeBackground(boosterModel)
        }
    }
}

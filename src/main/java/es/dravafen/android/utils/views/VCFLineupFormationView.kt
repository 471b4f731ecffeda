/*
 * Lays out a lineup as player badges on a pitch-shaped canvas and reveals them row by row.
 * setPlayers sizes the canvas from the screen width, removes any earlier badges, and inflates one
 * badge for each MatchPlayerModel that has coordinates, placing it from its normalized
 * coordinates. Badges whose position id is not blank start hidden and are grouped in
 * playerPosition by their y coordinate. animatePlayers then fades in and springs up one group at a
 * time. A group starts only when the first fade of the group before it ends, so playerPosition is
 * shared state that shrinks as the chain runs.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import es.dravafen.android.R
import es.dravafen.android.data.model.MatchElement
import es.dravafen.android.data.model.MatchPlayerModel
import es.dravafen.android.databinding.ViewLineupFormationBinding
import es.dravafen.android.utils.inflate

import java.util.ArrayList
import java.util.TreeMap

import device.DeviceInfo

class VCFLineupFormationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Badge height divided by badge width.
         */
        private const val PLAYER_ASPECT_RATIO = 0.95652175f
        /**
         * Canvas height divided by canvas width, so a 1040 px wide field is about 770 px tall.
         */
        private const val CANVAS_ASPECT_RATIO = 200f / 270f
        /**
         * The field is this many badges wide, so a 1040 px field gives badges about 122 px wide
         * and 117 px tall.
         */
        private const val CANVAS_PLAYER_RATIO = 8.5f
        private const val ALPHA_ANIMATION_DURATION = 200L
    }

    private var playersList: List<MatchElement>? = null
    private var fieldWidth = 0f
    private var fieldHeight = 0f
    private var playerWidth = 0f
    private var playerHeight = 0f
    /**
     * Indexed by position in the filtered player list, but sized to the full list, so trailing
     * slots can stay null; read only to remove the old badges on the next setPlayers.
     */
    private lateinit var playerViewList: Array<View?>
    private val binding = ViewLineupFormationBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Keys are the raw y coordinates in ascending order, so the group with the smallest y animates
     * first; a y of 0 sits at the bottom because y is inverted when placed. Only exactly equal
     * floats share a group.
     */
    private val playerPosition = TreeMap<Float, ArrayList<View>>()

    init {
        clipChildren = false
        clipToPadding = false
        setBackgroundColor(ContextCompat.getColor(context, R.color.match_details_lineup_formation_background_color))
    }

    /**
     * Animates the group with the lowest key. The next group follows through a recursive call from
     * a fade end action, not through a loop, so each group starts about ALPHA_ANIMATION_DURATION
     * after the previous one.
     */
    private fun animatePlayers() {
        if (playerPosition.keys.isEmpty()) return

        val key = playerPosition.keys.first()
        val aux = playerPosition[key]!!
        // Only the first finished animation of a row moves on to the next row
        var firstItem = true
        aux.forEach{
            val originalY = it.y
            // Each badge is pushed down half a badge height and springs back to where it was
            // placed, while fading in.
            it.y += playerHeight / 2
            val springAnimation = SpringAnimation(it, DynamicAnimation.TRANSLATION_Y).apply {
                spring = SpringForce().apply {
                    finalPosition = originalY
                    stiffness = SpringForce.STIFFNESS_LOW
                }
            }
            // The end action runs only for a fade that ends normally, so a cancelled fade does not
            // advance the chain; only the first badge of the group removes the key and moves on.
            it.animate().alpha(1f).setDuration(ALPHA_ANIMATION_DURATION).withEndAction {
                if (firstItem) {
                    firstItem = false
                    playerPosition.remove(key)
                    if (playerPosition.isNotEmpty()) {
                        animatePlayers()
                    }
                }
            }.start()
            springAnimation.start()
        }
    }

    fun setPlayers(players: List<MatchElement>, onPlayerClickListener: (String) -> (Unit)) {
        playersList = players

        // Field width is the screen width minus the horizontal margin on both sides, for example
        // 1080 − 2 × 20 = 1040 px.
        fieldWidth = DeviceInfo.getScreenWidth(context) - DeviceInfo.dpToPx(context.resources, DeviceInfo.getDimension(context, R.dimen.match_details_lineup_formation_margin_horizontal)) * 2f
        fieldHeight = fieldWidth * CANVAS_ASPECT_RATIO
        playerWidth = fieldWidth / CANVAS_PLAYER_RATIO
        playerHeight = playerWidth * PLAYER_ASPECT_RATIO

        // Cancelling the old fades stops their end actions from restarting the chain on badges
        // that are being removed.
        if (::playerViewList.isInitialized) {
            playerViewList.forEach { old ->
                old?.animate()?.cancel()
                old?.let { binding.formationBackground.removeView(it) }
            }
        }
        // Drops any groups from an earlier call that have not animated yet.
        playerPosition.clear()
        playerViewList = arrayOfNulls(players.size)

        (players.filterIsInstance<MatchPlayerModel>().filter { it.hasCoordinates() }).forEachIndexed { index, matchPlayerModel ->
            val playerItem = inflate(R.layout.view_lineup_formation_item)
            val params = playerItem.layoutParams
            params.width = playerWidth.toInt()
            params.height = playerHeight.toInt()
            playerItem.layoutParams = params
            val playerNumber = playerItem.findViewById<TextView>(R.id.playerNumber)
            val playerPhoto = playerItem.findViewById<ImageView>(R.id.playerPhoto)
            playerNumber.text = matchPlayerModel.number
            // Hidden until its group animates, unless it has no position id (see below).
            playerItem.alpha = 0f

            var coordinates = matchPlayerModel.formationCoordinate
            // Centers the badge on the coordinate, with y flipped. Example: x 0.5 and y 0.1 on a
            // 1040 × 770 field give x ≈ 520 − 61 = 459 and y ≈ 693 − 58 = 635.
            playerItem.x = (coordinates!!.x * fieldWidth) - playerWidth / 2
            playerItem.y = ((1 - coordinates.y) * fieldHeight) - playerHeight / 2
            val options = RequestOptions().error(R.drawable.placeholder_team_list_item)

            Glide.with(context).load(matchPlayerModel.player?.list?.thumb).apply(options).into(playerPhoto)
            binding.formationBackground.addView(playerItem)
            playerViewList[index] = playerItem

            // They are grouped by position so they animate together
            val position = matchPlayerModel.position?.id
            val yCoordinate = coordinates.y
            if (position != null && !position.isBlank()) {
                if (playerPosition.containsKey(yCoordinate)) {
                    playerPosition[yCoordinate]?.add(playerItem)
                } else {
                    playerPosition[yCoordinate] = arrayListOf(playerItem)
                }
            } else {
                // Badges without a position id never join a group and appear at once, without the
                // spring.
                playerItem.alpha = 1f
            }

            playerItem.setOnClickListener {
                // Passes an empty string when the player or its id is null.
                onPlayerClickListener.invoke(matchPlayerModel.player?.id ?: "")
            }
        }

        // Starts the chain at the lowest row; it does nothing if no badge was grouped.
        animatePlayers()
    }
}

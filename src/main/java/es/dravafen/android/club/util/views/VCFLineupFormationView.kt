/*
 * Draws a match lineup by inflating one item per player onto the formationBackground frame, with
 * each item's size and position taken as fractions of a computed field width. setPlayers rebuilds
 * everything: it drops the views from any earlier call, places the players that have coordinates,
 * groups those with a position id into rows keyed by their y coordinate, and then starts
 * animatePlayers. Rows then fade and spring into place one after another, and the first fade to
 * finish in each row starts the next row. Players without a position id appear at once and are not
 * animated.
 */
package es.dravafen.android.club.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.MatchElement
import es.dravafen.android.club.dao.model.MatchPlayerModel
import g.a.d.a.a
import java.util.TreeMap

/**
 * Layout para mostrar la formación de un partido.
 */
class VCFLineupFormationView : ConstraintLayout {
    private var playersList: List<MatchElement>? = null

    /**
     * Indexed like the players list; an entry stays null for any element that is not a player with
     * coordinates.
     */
    private var playerViewList: Array<View?>? = null
    /**
     * The row key is the raw y coordinate in ascending order, so only players with exactly equal y
     * share a row, and the first key is the row lowest on the field.
     */
    private var playerPosition = TreeMap<Float, ArrayList<View>>()

    private var fieldWidth = 0f
    private var fieldHeight = 0f
    private var playerWidth = 0f
    private var playerHeight = 0f

    companion object {
        private const val CANVAS_ASPECT_RATIO = 0.7407407f
        private const val PLAYER_ASPECT_RATIO = 22f / 23f
        private const val CANVAS_PLAYER_RATIO = 8.5f
        private const val ALPHA_ANIMATION_DURATION: Long = 200
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.view_lineup_formation, this)
    }

    fun setPlayers(players: List<MatchElement>, onPlayerClickListener: (String) -> Unit) {
        playersList = players

        fieldWidth = (a.i(context) -
                (a.a(
                    context.resources,
                    a.d(
                        context,
                        R.dimen.match_details_lineup_formation_margin_horizontal
                    )
                ) * 2)).toFloat()
        // Derived sizes: for example, a fieldWidth of 850 gives a fieldHeight of about 629.6, a
        // playerWidth of 100 and a playerHeight of about 95.7.
        fieldHeight = CANVAS_ASPECT_RATIO * fieldWidth
        playerWidth = fieldWidth / CANVAS_PLAYER_RATIO
        playerHeight = PLAYER_ASPECT_RATIO * playerWidth
        // Old views are removed and their animations cancelled, so repeated calls neither stack
        // items nor leave fades running.
        playerViewList?.forEach { old ->
            old?.animate()?.cancel()
            old?.let { findViewById<FrameLayout>(R.id.formationBackground).removeView(it) }
        }
        playerPosition.clear()
        playerViewList = arrayOfNulls(players.size)
        val inflater = LayoutInflater.from(context)
        for ((index, element) in players.withIndex()) {
            if (element is MatchPlayerModel && element.hasCoordinates()) {
                val item = inflater.inflate(
                    R.layout.view_lineup_formation_item, this, false
                )
                val params = item.layoutParams

                params.width = playerWidth.toInt()
                params.height = playerHeight.toInt()

                item.layoutParams = params
                val playerNumber = item.findViewById<TextView>(R.id.playerNumber)
                val playerPhoto = item.findViewById<ImageView>(R.id.playerPhoto)
                playerNumber.text = element.number

                item.run {
                    alpha = 0f
                    // The item is centred on its coordinate, and y is flipped so that 0 is the
                    // bottom: with the sizes above, (0.5, 0.2) gives x = 375 and y of about 455.9.
                    x = element.formationCoordinate!!.x * fieldWidth - playerWidth / 2
                    y = (1 - element.formationCoordinate!!.y) * fieldHeight - playerHeight / 2
                }

                val placeholderOptions =
                    RequestOptions().error(R.drawable.placeholder_team_list_item)
                Glide.with(context).load(element.player?.list?.thumb).apply(placeholderOptions)
                    .into(playerPhoto)
                findViewById<FrameLayout>(R.id.formationBackground).addView(item)
                playerViewList!![index] = item

                val positionId = element.position?.id
                val position = element.formationCoordinate!!.y
                if (!TextUtils.isEmpty(positionId)) {
                    if (playerPosition.containsKey(position)) {
                        playerPosition[position]?.add(item)
                    } else {
                        val list = arrayListOf(item)
                        playerPosition[position] = list
                    }
                } else {
                    // animatePlayers never visits ungrouped players, so they must be made visible
                    // here.
                    item.alpha = 1f
                }

                // A player with no id reports an empty string.
                item.setOnClickListener { onPlayerClickListener(element.player?.id ?: "") }
            }
        }
        animatePlayers()
    }

    private fun animatePlayers() {
        // Only the first row is animated here; the next one starts when this one ends
        for (position in playerPosition.keys) {
            var firstItem = true
            // firstItem is shared by every end action in this row, so only the first fade to
            // finish moves on to the next row.
            for (item in playerPosition[position]!!) {
                val mainY = item.y
                // Each item starts half a player height lower, and the spring pulls it back to its
                // laid-out y.
                item.y += playerHeight / 2

                val springAnimation = SpringAnimation(item, DynamicAnimation.TRANSLATION_Y)
                val spring = SpringForce()
                spring.setFinalPosition(mainY)
                spring.setStiffness(SpringForce.STIFFNESS_LOW)
                springAnimation.setSpring(spring)

                item.animate().alpha(1f).setDuration(ALPHA_ANIMATION_DURATION).withEndAction {
                    if (firstItem) {
                        firstItem = false
                        // Removing the finished row means the next recursive call starts from the
                        // following key.
                        playerPosition.remove(position)
                        if (!playerPosition.isEmpty()) {
                            animatePlayers()
                        }
                    }
                }.start()
                springAnimation.start()
            }
            break
        }
    }
}

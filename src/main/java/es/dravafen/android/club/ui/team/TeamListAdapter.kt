/*
 * Displays a team's players in a RecyclerView as one row per player, followed by a single footer
 * row, grouped under sticky headers keyed by each player's position id. The sticky-header host
 * calls getHeaderId to group rows and the header create/bind methods to build the position label.
 * RecyclerView uses getItemCount, getItemViewType and the row view holders. Player rows and the
 * footer both report clicks through the single onClickListener: a player row passes the player's
 * id, and the footer passes -1.
 */
package es.dravafen.android.club.ui.team

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.util.tools.ExtensionUtils

class TeamListAdapter(private var players: List<PlayerModel>, private var onClickListener: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    inner class TeamHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val positionLabel = itemView.findViewById<TextView>(R.id.headerLabel)

        fun bind(player: PlayerModel) {
            positionLabel.text = player.position?.name
        }
    }

    inner class TeamPlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val playerNumber = itemView.findViewById<TextView>(R.id.playerNumber)
        private val playerName = itemView.findViewById<TextView>(R.id.playerName)
        private val playerNationality = itemView.findViewById<TextView>(R.id.playerNationality)
        private val playerPhoto = itemView.findViewById<ImageView>(R.id.playerPhoto)

        private val divider = itemView.findViewById<ImageView>(R.id.divider)

        fun bind(playerItem: PlayerModel) {
            // Appends a thin space after the number, so a null number leaves only the thin space.
            playerNumber.text = String.format("%s\u2009", playerItem.number?: "")

            playerName.text = playerItem.player?.shortName
            playerNationality.text = playerItem.player?.country?.name

            // The else branch sets the placeholder directly, so a recycled row never keeps the
            // previous player's photo.
            if (!TextUtils.isEmpty(playerItem.player?.list?.image)) {
                playerItem.player?.list?.image?.let { url ->
                    itemView.context.let {
                        ExtensionUtils.loadPictureFromUrl(url, it, playerPhoto,
                            R.drawable.placeholder_team_list_item
                        )
                    }
                }
            } else {
                playerPhoto.setImageResource(R.drawable.placeholder_team_list_item)
            }

            itemView.setOnClickListener {
                onClickListener.invoke(playerItem.id)
            }

            // The divider shows only when the next row has the same header id, which hides it
            // before a new position group. For position ids 1,1,2, rows 0 and 2 show it and row 1
            // hides it. The last player is compared with the footer index, which getHeaderId maps
            // back to the last player, so that row keeps its divider.
            if (getHeaderId(adapterPosition) == getHeaderId(adapterPosition + 1)) {
                divider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.GONE
            }
        }
    }

    inner class TeamListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener {
                onClickListener.invoke(-1)
            }
        }
    }

    /**
     * Players with no position or no position id all share header id 0. Any index at or past the
     * end, meaning the footer, reuses the last player's id, so the footer stays inside the final
     * group.
     */
    override fun getHeaderId(index: Int): Long {
        return if (index < players.size) {
            players[index].position?.id?.toLong() ?: 0
        } else {
            getHeaderId(players.size - 1)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the footer, at index players.size.
        return players.size + 1
    }

    override fun getItemViewType(index: Int): Int = if (index == players.size) {
        VIEW_TYPE_FOOTER
    } else {
        VIEW_TYPE_PLAYER
    }

    /**
     * Only TeamHeaderViewHolder instances are bound, and any other holder is ignored.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? TeamHeaderViewHolder)?.bind(players[position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? TeamPlayerViewHolder)?.bind(players[position])
    }

    /**
     * Any view type other than VIEW_TYPE_PLAYER gets the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_PLAYER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_player_list_item, parent, false)
            TeamPlayerViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_footer_team_list, parent, false)
            TeamListFooterViewHolder(view)
        }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): TeamHeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_header_player_list, parent, false)
        return TeamHeaderViewHolder(view)
    }

    companion object {
        private const val VIEW_TYPE_PLAYER = 0
        private const val VIEW_TYPE_FOOTER = 1
    }
}

/*
 * Shows a team's players in a RecyclerView followed by one extra footer row, and implements
 * StickyHeaderAdapter so rows are grouped under sticky headers by player position. Rows at indexes
 * below players.size are players, and the row at players.size is the footer. getHeaderId gives
 * each row the id of its position group. Each player row compares its own header id with the next
 * row's to decide whether to show its divider. Taps on a player pass that player's id to the one
 * callback, and a tap on the footer passes -1.
 */
package es.dravafen.android.ui.club.team

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.utils.StickyHeaderAdapter
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils

class TeamListAdapter(
    private val players: List<PlayerModel>,
    private val onClickListener: (playerId: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

    override fun getHeaderId(position: Int): Long {
        // Indexes past the list, which in practice is the footer at players.size, reuse the last
        // player's header id so the footer stays in the final section. For example, with 5
        // players, getHeaderId(5) returns getHeaderId(4). With no players it returns -1.
        if (position >= players.size) return if (players.isEmpty()) -1 else getHeaderId(players.size - 1)

        // Players with no position, or a position with no id, all share header id 0.
        return players[position].position?.id?.toLong() ?: 0
    }

    override fun getItemCount(): Int {
        // The extra row is the footer, so an empty list still has one row.
        return players.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == players.size) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_PLAYER
        }
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull returns null at the footer index, which has no player, so that header is left
        // unbound.
        when (holder) {
            is TeamHeaderViewHolder -> players.getOrNull(position)?.let { holder.bind(player = it) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder needs no binding because its click listener is set in its init block.
        when (holder) {
            is TeamPlayerViewHolder -> holder.bind(playerItem = players[position])
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): TeamHeaderViewHolder {
        return TeamHeaderViewHolder(view = parent.inflate(R.layout.view_header_player_list))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_PLAYER produces the footer.
        return if (viewType == VIEW_TYPE_PLAYER) {
            TeamPlayerViewHolder(view = parent.inflate(R.layout.view_player_list_item))
        } else {
            TeamListFooterViewHolder(view = parent.inflate(R.layout.view_footer_team_list))
        }
    }

    inner class TeamHeaderViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {

        private val positionLabel: TextView = itemView.findViewById(R.id.headerLabel)

        fun bind(player: PlayerModel) {
            // A missing position sets the label text to null, which shows as empty.
            positionLabel.text = player.position?.name
        }
    }

    inner class TeamPlayerViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {

        private val playerName: TextView = itemView.findViewById(R.id.playerName)
        private val playerNationality: TextView = itemView.findViewById(R.id.playerNationality)
        private val playerNumber: TextView = itemView.findViewById(R.id.playerNumber)
        private val playerPhoto: ImageView = itemView.findViewById(R.id.playerPhoto)
        private val divider: ImageView = itemView.findViewById(R.id.divider)

        fun bind(playerItem: PlayerModel) {
            // Number followed by a thin space
            val number = "${playerItem.number?:""}\u2009"
            // A null number still leaves the thin space, so the label is never empty.
            playerNumber.text = number
            playerName.text = playerItem.player?.shortName
            playerNationality.text = playerItem.player?.country?.name
            // The photo is loaded from the URL only when the image string has non-whitespace
            // content. Otherwise the placeholder is set explicitly, so a recycled row does not
            // keep the previous player's photo.
            if (!playerItem.player?.list?.image.isNullOrBlank()) {
                playerItem.player?.list?.image?.let { image ->
                    with(ExtensionUtils) { image.loadPictureFromUrl(
                        itemView.context,
                        playerPhoto,
                        R.drawable.placeholder_team_list_item,
                        R.drawable.placeholder_team_list_item,
                        false
                    ) }
                }
            } else {
                playerPhoto.setImageResource(R.drawable.placeholder_team_list_item)
            }

            // The listener is set again on every bind so it captures the id of the player now
            // shown.
            itemView.setOnClickListener {
                onClickListener.invoke(playerItem.id)
            }

            // The divider is hidden when the next row belongs to another group. For header ids 1,
            // 1, 2, row 1 hides its divider and row 0 keeps it. The last player's next row is the
            // footer, which reuses its header id, so its divider stays visible.
            if (getHeaderId(adapterPosition) != getHeaderId(adapterPosition + 1)) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }
    }

    inner class TeamListFooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // -1 marks a tap on the footer rather than on a player.
                onClickListener.invoke(-1)
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_PLAYER = 0
        private const val VIEW_TYPE_FOOTER = 1
    }
}

/*
 * Binds each sticker pack to a list row whose name and switch show whether the pack is installed,
 * re-checked every time the row is bound. A tap on the row passes the pack and that status to the
 * owner's callback. The owner must ask for the row to be rebound to refresh the status after an
 * install attempt.
 */
package es.dravafen.android.ui.settings.stickers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.stickers.VCFStickerPack
import es.dravafen.android.utils.stickers.VCFStickerValidator

class StickerPackListAdapter(private val stickerPackList: List<VCFStickerPack>,
                             private val onClickListener: (VCFStickerPack, Boolean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = stickerPackList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? StickerPackViewHolder)?.bind(stickerPackList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        StickerPackViewHolder(parent.inflate(R.layout.view_sticker_list_item))

    inner class StickerPackViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val stickerName = itemView.findViewById<TextView>(R.id.stickerName)
        private val stickerSwitch = itemView.findViewById<SwitchCompat>(R.id.stickerSwitch)

        fun bind(stickerPack: VCFStickerPack) {
            val context = itemView.context
            val isStickerPackInstalled = VCFStickerValidator.areVCFStickersInstalled(context, stickerPack.identifier ?: "")
            stickerName.text = stickerPack.name
            stickerSwitch.isChecked = isStickerPackInstalled
            // An installed pack shows a checked, disabled switch, but the row itself stays
            // clickable.
            stickerSwitch.isEnabled = !isStickerPackInstalled
            itemView.setOnClickListener {
                // The status passed here was captured at bind time and is not re-read on click.
                onClickListener(stickerPack, isStickerPackInstalled)
            }
        }
    }

}

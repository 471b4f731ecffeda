/*
 * Shows one row per sticker pack, with its name and a switch that reflects whether the pack is
 * installed. The installed state is checked again on every bind. Row taps are passed to the
 * callback together with that state. The list is fixed when the adapter is constructed; callers
 * refresh rows through the notify methods.
 */
package es.dravafen.android.app.ui.main.settings.stickers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.app.R
import es.dravafen.android.app.util.stickers.VCFStickerPack
import es.dravafen.android.app.util.stickers.VCFStickerValidator

/**
 * Adapter that fills the list of stickers with the given sticker packs.
 */
class StickerPackListAdapter(private var stickerPackList: List<VCFStickerPack>,
                             private var onClickListener: (VCFStickerPack, Boolean) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return stickerPackList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates StickerPackViewHolder, so this check always passes for
        // holders made by this adapter.
        if (holder is StickerPackViewHolder) {
            holder.bind(stickerPackList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_sticker_list_item, parent, false)
        return StickerPackViewHolder(view)
    }

    inner class StickerPackViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val stickerName: TextView = itemView.findViewById(R.id.stickerName)
        private val stickerSwitch: SwitchCompat = itemView.findViewById(R.id.stickerSwitch)

        fun bind(stickerPack: VCFStickerPack) {
            val context = itemView.context
            // The check runs on each bind, so notifyItemChanged from the fragment re-reads the
            // install state. A null identifier is passed as an empty string.
            val installed = VCFStickerValidator
                    .areVCFStickersInstalled(context, stickerPack.identifier ?: "")

            stickerName.text = stickerPack.name
            stickerSwitch.isChecked = installed
            // An installed pack shows a checked, disabled switch, but the row itself stays
            // clickable.
            stickerSwitch.isEnabled = !installed

            // The installed flag is captured at bind time, so the callback sees the state from the
            // latest bind of this row.
            itemView.setOnClickListener { onClickListener(stickerPack, installed) }
        }
    }
}

/*
 * Shows staff grouped by StaffModel. Each adapter row is one group, and its members are inflated
 * into a container inside that row. Each group also supplies a sticky header showing its name
 * through the StickyHeaderAdapter methods, which give the decoration a header id and header
 * holders per position.
 */
package es.dravafen.android.club.ui.team.staff

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.StaffModel
import es.dravafen.android.club.util.StickyHeaderAdapter
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl

class TeamStaffListAdapter(private var staff: MutableList<StaffModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderAdapter<RecyclerView.ViewHolder> {

	override fun getItemCount(): Int {
		var total = 0
		staff.forEach {
			it.staffTeamMembers?.size?.let { size ->
				total = size
			}
		}
		// One row per group, not per member; a group with no members still takes a row, which
		// binds empty.
		return staff.size
	}

	/**
	 * The safe cast skips any other holder type, but onCreateViewHolder only ever produces member
	 * holders.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as? TeamStaffMemberViewHolder)?.bind(staff[position])
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_staff_list_item, parent, false)
		return TeamStaffMemberViewHolder(itemView)
	}

	override fun getHeaderId(position: Int): Long {
		// A group's id keys its header; a null id gives -1L, so every group without an id shares
		// that key.
		return staff[position].id?.toLong() ?: -1L
	}

	override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		(holder as? StaffListHeaderViewHolder)?.bind(staff[position])
	}

	override fun onCreateHeaderViewHolder(parent: ViewGroup, viewType: Int): StaffListHeaderViewHolder {
		val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_header_staff_list, parent, false)
		return StaffListHeaderViewHolder(itemView)
	}

	inner class StaffListHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {

		private val positionLabel = itemView.findViewById<TextView>(R.id.headerLabel)

		fun bind(staffModel: StaffModel) {
			positionLabel.text = staffModel.name
		}
	}

	inner class TeamStaffMemberViewHolder(view: View): RecyclerView.ViewHolder(view) {

		private val staffMembersContainer = itemView.findViewById<LinearLayout>(R.id.staffMembersContainer)

		fun bind(staffModel: StaffModel) {
			// Holders are reused, so the previous group's member views must be cleared, or the new
			// members would be appended after them.
			staffMembersContainer.removeAllViews()
			staffModel.staffTeamMembers?.let {
				it.withIndex().forEach { (index, staffTeamMember) ->
					val numItem = index + 1
					val inflatedView = LayoutInflater.from(itemView.context).inflate(R.layout.view_staff_member_item, staffMembersContainer, false)
					val name: TextView = inflatedView.findViewById(R.id.staffMemberName)
					val level: TextView = inflatedView.findViewById(R.id.staffMemberLevel)
					val image: ImageView = inflatedView.findViewById(R.id.staffMemberPhoto)
					val divider: ImageView = inflatedView.findViewById(R.id.divider)
					name.text = staffTeamMember.staffMember?.shortName
					level.text = staffTeamMember.staffLevel?.title
					// With no thumbnail URL nothing is loaded, and the freshly inflated image
					// keeps its layout default.
					staffTeamMember.staffMember?.list?.thumb?.let { url ->
						url.loadPictureFromUrl(itemView.context, image, R.drawable.placeholder_team_list_item, R.drawable.placeholder_team_list_item)
					}
					// Hides the divider only under the last member. With three members, numItem
					// runs 1, 2, 3, and only 3 equals the size.
					if (numItem == it.size) {
						divider.visibility = View.GONE
					} else {
						divider.visibility = View.VISIBLE
					}
					staffMembersContainer.addView(inflatedView)
				}
			}
		}
	}

}

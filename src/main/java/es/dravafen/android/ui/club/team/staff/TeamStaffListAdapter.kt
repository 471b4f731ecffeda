/*
 * Binds each staff item to one row, and groups rows under sticky headers keyed by getHeaderId;
 * each header shows the item's name. A row builds its member views at bind time, one inflated view
 * per member, added to a LinearLayout. Because holders are recycled, that layout is emptied first.
 * Member photos are loaded through ExtensionUtils, with the same placeholder used while loading
 * and on failure.
 */
package es.dravafen.android.ui.club.team.staff

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.StaffModel
import es.dravafen.android.utils.StickyHeaderAdapter
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils

/**
 * The adapter only reads the list, indexing it by the positions the RecyclerView asks for.
 */
class TeamStaffListAdapter constructor(
    private val staff: List<StaffModel>)
  : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
      StickyHeaderAdapter<RecyclerView.ViewHolder> {

  override fun getItemCount(): Int {
    return staff.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return TeamStaffMemberViewHolder(parent.inflate(R.layout.view_staff_list_item))
  }

  /**
   * Any holder that is not a member holder is left unbound.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = staff[position]
    (holder as? TeamStaffMemberViewHolder)?.bind(item)
  }

  override fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): StaffListHeaderViewHolder {
    return StaffListHeaderViewHolder(parent.inflate(R.layout.view_header_staff_list))
  }

  /**
   * The header and the row at a position come from the same item, so the header label is that
   * item's name.
   */
  override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = staff[position]
    (holder as? StaffListHeaderViewHolder)?.bind(item)
  }

  // Items without an id share the -1 header id
  override fun getHeaderId(position: Int): Long {
    // An id such as 7 becomes header id 7L.
    return staff[position].id?.toLong() ?: -1L
  }

  inner class StaffListHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val positionLabel: TextView = itemView.findViewById(R.id.headerLabel)

    fun bind(staffModel: StaffModel) {
      positionLabel.text = staffModel.name
    }
  }


  inner class TeamStaffMemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val staffMembersContainer: LinearLayout = itemView.findViewById(R.id.staffMembersContainer)

    fun bind(staffModel: StaffModel) {

      // A recycled holder still has the previous item's member views, which would otherwise pile
      // up.
      staffMembersContainer.removeAllViews()

      // A null member list leaves the row empty.
      staffModel.staffTeamMembers?.forEachIndexed { index, staffLevelAndStaffMember ->
        val itemView = staffMembersContainer.inflate(R.layout.view_staff_member_item)
        val staffMemberName: TextView = itemView.findViewById(R.id.staffMemberName)
        val staffMemberLevel: TextView = itemView.findViewById(R.id.staffMemberLevel)
        val staffMemberPhoto: ImageView = itemView.findViewById(R.id.staffMemberPhoto)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        val staffMember = staffLevelAndStaffMember.staffMember
        staffMemberName.text = staffMember?.shortName
        staffMemberLevel.text = staffLevelAndStaffMember.staffLevel?.title
        // Without a thumb, the photo view keeps whatever the freshly inflated layout shows.
        staffMember?.list?.thumb?.let { thumb ->
          with(ExtensionUtils) {
            thumb.loadPictureFromUrl(this@TeamStaffMemberViewHolder.itemView.context, staffMemberPhoto,
                R.drawable.placeholder_team_list_item, R.drawable.placeholder_team_list_item)
          }
        }

        // The last member of the group has no divider below it
        divider.visibility = if (index + 1 == staffModel.staffTeamMembers.size) View.GONE else View.VISIBLE

        staffMembersContainer.addView(itemView)
      }

    }
  }

}

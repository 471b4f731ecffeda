/*
 * Contract for fragments that react when a competition filter or a team is picked.
 */
package es.dravafen.android.utils

import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.TeamPickerModel

interface VCFClubInnerFragment {
    fun onFilterSelected(filterSelected: CompetitionFilterModel)
    fun onTeamSelected(team: TeamPickerModel)
}

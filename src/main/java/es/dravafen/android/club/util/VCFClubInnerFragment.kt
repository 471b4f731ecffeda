/*
 * Fragments implementing this receive the team and filter choices that VCFClubViewPagerAdapter
 * forwards to them.
 */
package es.dravafen.android.club.util

import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.TeamPickerModel

interface VCFClubInnerFragment {
    fun onTeamSelected(teamPicker: TeamPickerModel)
    fun onFilterSelected(filter: CompetitionFilterModel)
}

/*
 * Pager adapter over a fixed fragment list, with each page's title taken from the parallel titles
 * list at the same index, so the titles list needs at least as many entries as the fragments list.
 */
package es.dravafen.android.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.TeamPickerModel

class VCFClubViewPagerAdapter (private val fragmentsList: List<Fragment>,
                               private val fragmentTitlesList: List<String>,
                               fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = fragmentsList.size
    override fun getItem(position: Int) = fragmentsList[position]
    override fun getPageTitle(position: Int): CharSequence = fragmentTitlesList[position]

    /**
     * Passes the filter to every page that implements VCFClubInnerFragment and skips the other
     * pages. onTeamPicked fans out a team the same way.
     */
    fun onFilterSelected(filter: CompetitionFilterModel) = fragmentsList.forEach { fragment ->
        (fragment as? VCFClubInnerFragment)?.onFilterSelected(filter)
    }

    fun onTeamPicked(team: TeamPickerModel) = fragmentsList.forEach { fragment ->
        (fragment as? VCFClubInnerFragment)?.onTeamSelected(team)
    }
}

/*
 * Serves a fixed list of fragments and matching titles to a pager, and passes team and filter
 * choices on to the fragments that accept them. A position indexes both lists, so they must share
 * length and order; getCount reads only the fragment list.
 */
package es.dravafen.android.club.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.TeamPickerModel

class VCFClubViewPagerAdapter(private val fragmentsList: List<Fragment>,
                               private val fragmentTitlesList: List<String>,
                               fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = fragmentsList.size

    /**
     * Returns the prebuilt instance instead of creating one; an out-of-range position throws.
     */
    override fun getItem(position: Int): Fragment = fragmentsList[position]

    /**
     * Used for displaying text on TabLayout
     */
    override fun getPageTitle(position: Int): String = fragmentTitlesList[position]

    /* VCFClubInnerFragment */
    fun onFilterSelected(filter: CompetitionFilterModel) {
        // Notify underlying fragment
        for (fragment in fragmentsList) {
            // Fragments not implementing VCFClubInnerFragment are skipped; an empty list makes
            // this a no-op.
            if (fragment is VCFClubInnerFragment) {
                fragment.onFilterSelected(filter)
            }
        }
    }

    /* VCFClubInnerFragment */
    fun onTeamPicked(team: TeamPickerModel) {
        // Notify underlying fragment
        for (inFragment in fragmentsList) {
            // Same pass as onFilterSelected, calling onTeamSelected on each matching fragment in
            // list order.
            if (inFragment is VCFClubInnerFragment) {
                inFragment.onTeamSelected(team)
            }
        }
    }
}

/*
 * Marker interface with no members, implemented here by MatchPlayerInfoModel.
 */
package es.dravafen.android.club.dao.model

interface MatchElement

/*
 * Describes one relationship link with its uuid, a verification flag and a type code, where "1"
 * marks a parent and "2" a child; any other code matches neither.
 */
package es.dravafen.android.dao.model

data class SubscriptionRelationshipInfoModel(
        val uuid: String,
        val type: String,
        val verified: Boolean
) {

    fun isChild(): Boolean = type == RELATIONSHIP_TYPE_CHILD

    fun isParent(): Boolean = type == RELATIONSHIP_TYPE_PARENT

    companion object {

        private const val RELATIONSHIP_TYPE_CHILD = "2"
        private const val RELATIONSHIP_TYPE_PARENT = "1"
    }
}

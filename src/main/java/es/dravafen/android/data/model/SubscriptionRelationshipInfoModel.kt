/*
 * Classifies a subscription relationship by comparing its type code string against fixed parent
 * and child codes.
 */
package es.dravafen.android.data.model

data class SubscriptionRelationshipInfoModel(val uuid:String, val type:String, val verified:Boolean)
{
    val isParent: Boolean
        get() = type == RELATIONSHIP_TYPE_PARENT

    val isChild: Boolean
        get() = type == RELATIONSHIP_TYPE_CHILD

    /**
     * Any other type string makes both isParent and isChild false.
     */
    companion object {
        private const val RELATIONSHIP_TYPE_PARENT = "1"
        private const val RELATIONSHIP_TYPE_CHILD = "2"
    }
}

/*
 * Adapts a Firebase ValueEventListener so that subclasses receive each snapshot already mapped to
 * LiveStreamModel. Cancellations and mapping failures both go to one failure callback.
 */
package es.dravafen.android.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener

import es.dravafen.android.data.model.LiveStreamModel

abstract class LiveStreamValueEventListener : ValueEventListener {

    protected abstract fun onLiveStreamInfoChanged(liveStreamModel: LiveStreamModel?)

    protected abstract fun onLiveStreamInfoFailed(databaseError: DatabaseError)

    override fun onCancelled(databaseError: DatabaseError) {
        onLiveStreamInfoFailed(databaseError)
    }

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        try {
            // getValue yields null when the location holds no data, so onLiveStreamInfoChanged
            // must accept null.
            onLiveStreamInfoChanged(dataSnapshot.getValue(LiveStreamModel::class.java))
        } catch (e: DatabaseException) {
            e.printStackTrace()
            // A snapshot that cannot be mapped is turned into a DatabaseError, so subclasses
            // handle it like a cancellation.
            onLiveStreamInfoFailed(DatabaseError.fromException(e))
        }
    }
}

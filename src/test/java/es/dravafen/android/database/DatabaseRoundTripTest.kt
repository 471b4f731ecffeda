/*
 * Opens each Room database in memory with main-thread queries allowed, so every DAO call runs
 * synchronously on the test thread. Each test opens its own database and so starts empty. The
 * tests check that inserting a known id replaces the row, that converted columns read back, and
 * the feed's ordering, like reset, news and paging rows.
 */
package es.dravafen.android.database

import androidx.room.Room
import androidx.room.RoomDatabase
import org.robolectric.RuntimeEnvironment
import es.dravafen.android.base.paging.ValenciaPaging
import es.dravafen.android.data.model.CardModel
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedNewsModel
import es.dravafen.android.data.model.MembershipModel
import es.dravafen.android.data.model.PlayerInfoModel
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.data.model.PositionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One round trip per Room database through its hand-written _Impl classes. */
@RunWith(RobolectricTestRunner::class)
class DatabaseRoundTripTest {

    private fun <T : RoomDatabase> open(klass: Class<T>): T =
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), klass).allowMainThreadQueries().build()

    @Test
    fun cardsAreStoredReplacedAndDeleted() {
        val dao = open(CardDatabase::class.java).cardDao()
        dao.insert(listOf(CardModel("c1", type = "1", showQrCode = true, membership = MembershipModel(id = "m1"))))
        // Reinserting c1 replaces the whole row: type becomes 2 and the membership set earlier is
        // gone, so rows are not merged.
        dao.insert(listOf(CardModel("c1", type = "2"), CardModel("c2")))
        // The list is sorted by id because this test does not rely on the order getAll returns.
        val cards = dao.getAll().sortedBy { it.id }
        assertEquals(listOf("c1", "c2"), cards.map { it.id })
        assertEquals("2", cards[0].type)
        assertNull(cards[0].membership)
        dao.delete(cards[1])
        assertEquals(1, dao.getAll().size)
    }

    @Test
    fun playersKeepTheirConvertedColumns() {
        val dao = open(ClubDatabase::class.java).playerDao()
        // The player is inserted with id 7 and read back by the string "7". Its position object
        // must come back through its converted column.
        dao.insertAll(PlayerModel(7, "10", position = PositionModel("3", "Forward"), player = PlayerInfoModel(id = "p7")))
        assertEquals("Forward", dao.selectById("7").position?.name)
        assertEquals(1, dao.count())
    }

    @Test
    fun feedItemsNewsAndPagingRoundTrip() {
        val db = open(FeedDatabase::class.java)
        db.feedDao().insertAll(FeedItemModel("a", 2, hashMapOf("title" to "Hello"), 10, 1), FeedItemModel("b", 700, null, 20, 2))
        // b comes first even though it was inserted second, so the query's own ordering is what
        // gets checked.
        assertEquals(listOf("b", "a"), db.feedDao().getAll().map { it.id })
        db.feedDao().resetItemsLikes()
        // After resetItemsLikes, a's like is 0 while its map column still reads back.
        assertEquals(0, db.feedDao().selectById("a").like)
        assertEquals("Hello", db.feedDao().selectById("a").item?.get("title"))
        db.newsDao().insertAll(FeedNewsModel("n1", title = "News"))
        assertEquals("News", db.newsDao().selectById("n1").title)
        db.pagingDao().insertAll(ValenciaPaging("feed", next = "p2"))
        assertEquals("p2", db.pagingDao().selectById("feed").next)
    }
}

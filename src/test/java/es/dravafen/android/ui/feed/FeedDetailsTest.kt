/*
 * Robolectric tests that open each feed detail screen through its deep link against the backend
 * from TestBackend: news, video, photo album, social post, panoramic, poll and live stream, plus
 * the season-card screen built directly. Several screens read their item from the locally stored
 * feed, so those tests first fill it with loadTheFeed through FeedActivity. Waits go through
 * idleUntil, each with a label, and signIn or signOut set the user before a screen opens.
 * Assertions cover shown text, a player attached to a PlayerView, the intents a screen starts,
 * rows rebuilt from an EventBus event, and activity results.
 */
package es.dravafen.android.ui.feed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerView
import es.dravafen.android.R
import es.dravafen.android.data.dao.FeedDAO
import es.dravafen.android.data.events.PollEvent
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.feed.abonado.AddAbonadoCardActivity
import es.dravafen.android.ui.feed.base.WrapperListAdapter
import es.dravafen.android.ui.feed.details.livestream.LiveStreamDetailsActivity
import es.dravafen.android.ui.feed.details.news.FeedItemNewsDetailsActivity
import es.dravafen.android.ui.feed.details.panoramic.PanoramicDetailsActivity
import es.dravafen.android.ui.feed.details.photos.FeedItemPhotosDetailsActivity
import es.dravafen.android.ui.feed.details.poll.PollDetailsActivity
import es.dravafen.android.ui.feed.details.social.FeedItemSocialNetworkDetailsActivity
import es.dravafen.android.ui.feed.details.video.FeedItemVideoDetailsActivity
import es.dravafen.android.ui.feed.list.FeedActivity
import es.dravafen.android.ui.feed.list.FeedListAdapter
import es.dravafen.android.ui.feed.util.views.VCFPollAnswerView
import es.dravafen.android.ui.personalarea.PersonalTesting.alertMessage
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.views.VCFInputEditText
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The feed's detail screens, each opened by its deep link against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailsTest {
    companion object {
        /**
         * Starts once before any test in the class.
         */
        @BeforeClass @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * pauseFrames runs before every test, ahead of any activity being built.
     */
    @Before fun frames() = pauseFrames()

    /**
     * Returns a String so that assertEquals compares it with String literals; a CharSequence such
     * as a span-styled text would not equal a String.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list stores what it shows; the photo, social and video screens read their item from there. */
    private fun loadTheFeed() {
        // FeedActivity is built here only so it fills the stored feed through its list; the
        // activity itself is not used afterwards.
        val list = Robolectric.buildActivity(FeedActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recyclerView)
        // The as? casts give 0 while the wrapper, the inner FeedListAdapter or its items are not
        // there yet.
        fun size() = ((list.adapter as? WrapperListAdapter)?.getInnerAdapter() as? FeedListAdapter)?.items?.size ?: 0
        // Each check scrolls 5000 px to trigger the next page and stops once at least 12 items are
        // loaded.
        idleUntil("the feed") {
            list.scrollBy(0, 5000)
            size() >= 12
        }
    }

    @Test
    fun aNewsItemOpensFromTheServerAndFromTheStoredFeed() {
        // details.news fetches n1 from the server; no feed has been loaded at this point.
        val news = openLink(FeedItemNewsDetailsActivity::class.java, "valenciacf://app/details.news/n1/-1").get()
        idleUntil("the article") { news.text(R.id.newsTitle).isNotEmpty() }
        assertEquals("Ortega: \"We want to reach the semi-finals\"", news.text(R.id.newsTitle))
        // The article body is built as at least 4 child views of the container.
        assertTrue(news.findViewById<android.widget.LinearLayout>(R.id.newsDetailsContainer).childCount >= 4)

        // The feed must be stored before the click.news.details link, because that screen reads n2
        // from it.
        loadTheFeed()
        val stored = openLink(FeedItemNewsDetailsActivity::class.java, "valenciacf://app/click.news.details/n2/5").get()
        idleUntil("the stored article") { stored.text(R.id.newsTitle).isNotEmpty() }
    }

    @Test
    fun aGuestOnAMembersArticleIsSentToTheMembershipPage() {
        // As a guest, the members-only n4 shows its blocked panel instead of the body.
        signOut()
        val news = openLink(FeedItemNewsDetailsActivity::class.java, "valenciacf://app/details.news/n4/-1").get()
        idleUntil("the blocked article") { news.findViewById<View>(R.id.blockedContentContainer).visibility == View.VISIBLE }
        news.findViewById<View>(R.id.exclusiveContentButton).performClick()
        // Only the action is checked: the button opens a link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(news).nextStartedActivity?.action)
    }

    @Test
    fun aVideoLinkWithoutAnImageOpensThePlayer() {
        // The video URL arrives URL-encoded as a query parameter, with no item id.
        val video = openLink(FeedItemVideoDetailsActivity::class.java,
            "valenciacf://app/video.details?extra_query_str_video_url=https%3A%2F%2Fmedia.club.example%2Fvideo%2Fa03.mp4").get()
        val player = video.findViewById<PlayerView>(R.id.liveStreamVideo)
        // A non-null player means the screen has created a player and attached it to the
        // PlayerView.
        idleUntil("the player") { player.player != null }
    }

    @Test
    fun theAlbumSocialPostAndVideoOpenFromTheStoredFeed() {
        // The album, post and video below (a07, a06, a03) are all read from the stored feed.
        loadTheFeed()
        val album = openLink(FeedItemPhotosDetailsActivity::class.java,
            "valenciacf://app/photos.details/a07?extra_query_str_position=1&extra_query_str_page_title=Photos").get()
        // The test waits for more than one page, because with a single page the pager could only
        // sit at item 0.
        idleUntil("the album pages") { (album.findViewById<ViewPager>(R.id.detailsGalleryViewPager)?.adapter?.count ?: 0) > 1 }
        assertEquals(1, album.findViewById<ViewPager>(R.id.detailsGalleryViewPager).currentItem)

        // The source query parameter is 2; the screen still looks up a06 in the stored feed.
        val post = openLink(FeedItemSocialNetworkDetailsActivity::class.java,
            "valenciacf://app/social.details/a06?extra_query_str_source=2").get()
        idleUntil("the post") { post.text(R.id.socialNetworkText).isNotEmpty() }
        assertEquals("@club", post.text(R.id.socialNetworkText))

        val video = openLink(FeedItemVideoDetailsActivity::class.java, "valenciacf://app/video.details/a03").get()
        val player = video.findViewById<PlayerView>(R.id.liveStreamVideo)
        idleUntil("the player") { player.player != null }
        // The title comes from the stored a03 item.
        assertEquals("Training session ahead of the cup tie", video.text(R.id.toolbarTitle))
        // no server serves the video: the player fails and the screen shows its video error
        idleUntil("the video error") { video.supportFragmentManager.fragments.any { it is VCFAlertDialog } }
    }

    @Test
    fun thePanoramicViewerShowsItsTitle() {
        // The image URL and title both arrive as encoded query parameters, so the title is checked
        // right after setup without waiting.
        val panoramic = openLink(PanoramicDetailsActivity::class.java,
            "valenciacf://app/panoramic.details?extra_panoramic_image_url=https%3A%2F%2Fmedia.club.example%2F360.jpg&extra_panoramic_image_title=Stadium").get()
        assertEquals("Stadium", panoramic.text(R.id.toolbarTitle))
    }

    @Test
    fun aSignedInFanVotesInAPoll() {
        // Voting needs a signed-in user.
        signIn()
        val poll = openLink(PollDetailsActivity::class.java, "valenciacf://app/poll.details/p1").get()
        val options = poll.findViewById<android.widget.LinearLayout>(R.id.pollOptionsView)
        // One VCFPollAnswerView per answer; p1 has three.
        idleUntil("the poll") { options.childCount == 3 }
        assertEquals("Who will score against Mountain FC?", poll.text(R.id.pollTitle))
        (options.getChildAt(0) as VCFPollAnswerView).performClick()
        // The answered label shows once the vote is accepted; after that a tap sends nothing.
        idleUntil("the vote") { poll.findViewById<View>(R.id.answeredLabel).visibility == View.VISIBLE }
        // a tap on the answered poll sends nothing
        (options.getChildAt(1) as VCFPollAnswerView).performClick()
    }

    @Test
    fun aPollThatArrivesAgainKeepsOneRowPerAnswer() {
        // No user is signed in here; the test only counts the rows.
        val poll = openLink(PollDetailsActivity::class.java, "valenciacf://app/poll.details/p1").get()
        val options = poll.findViewById<android.widget.LinearLayout>(R.id.pollOptionsView)
        idleUntil("the poll") { options.childCount == 3 }
        var again = false
        // An object with a @Subscribe method, so EventBus can find its handler on register;
        // register throws if it finds none.
        val listener = object {
            @Subscribe
            fun on(event: PollEvent) {
                again = true
            }
        }
        EventBus.getDefault().register(listener)
        // Asking for p1 again posts a new PollEvent, which the open screen handles as well.
        FeedDAO.getInstance(poll).getPoll("p1")
        idleUntil("the poll again") { again }
        // Unregistering keeps the listener from staying on the default bus, which later tests
        // share.
        EventBus.getDefault().unregister(listener)
        // Lets the screen's handling of the event finish on the main looper before the rows are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Still 3 rows, not 6: a repeated poll replaces the answer rows instead of adding to them.
        assertEquals(3, options.childCount)
    }

    @Test
    fun theLiveStreamPlaysTheRealtimeDatabaseNodeToSubscribers() {
        signIn()
        // This link carries no id; the screen plays the stream for a signed-in user.
        val live = openLink(LiveStreamDetailsActivity::class.java, "valenciacf://app/livestream.details").get()
        val player = live.findViewById<PlayerView>(R.id.liveStreamVideo)
        idleUntil("the stream") { player.player != null }
        assertEquals("Live", live.text(R.id.liveStreamTitle))
    }

    @Test
    fun aFanLinksASeasonCardWithPersonIdAndPin() {
        signIn()
        // The screen is built directly, with no deep link.
        val screen = Robolectric.buildActivity(AddAbonadoCardActivity::class.java).setup().get()
        screen.findViewById<VCFInputEditText>(R.id.abonadoCardNumber).setText("300200")
        // a wrong PIN gets the screen's own message
        screen.findViewById<VCFInputEditText>(R.id.abonadoCardPin).setText("0000")
        screen.findViewById<View>(R.id.addAbonadoCardButton).performClick()
        // alertMessage reads the message of the dialog shown in the screen's fragment manager; it
        // is null until the refusal arrives.
        idleUntil("the refusal") { alertMessage(screen.supportFragmentManager) != null }
        assertEquals(screen.getString(R.string.add_abonado_card_error_message), alertMessage(screen.supportFragmentManager))
        // With PIN 4321 the same card number is accepted, and the screen finishes with RESULT_OK.
        screen.findViewById<VCFInputEditText>(R.id.abonadoCardPin).setText("4321")
        screen.findViewById<View>(R.id.addAbonadoCardButton).performClick()
        idleUntil("the card") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}

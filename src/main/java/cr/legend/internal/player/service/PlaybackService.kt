/*
 * Plays tracks chosen by a MusicProvider through one ExoPlayer instance and exposes them to
 * controllers and media browsers through a MediaSessionCompat. Controller commands reach
 * SessionCallback, which asks the provider for the current item, requests audio focus, builds a
 * progressive source from the subclass-supplied URL and publishes playback state. PlayerListener
 * feeds ExoPlayer state changes back into the session and calls playNextTrack when a track ends.
 * The player, the playingBack flag, the noisy-receiver flag and the Wi-Fi lock are shared by both
 * callbacks and the lifecycle methods. onCreate must run first, since it builds the player,
 * session, state builder and provider that every other path reads.
 */
package cr.legend.internal.player.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import kotlin.math.max

import media.player.base.playback.provider.MusicProvider

abstract class PlaybackService : MediaBrowserServiceCompat() {

    /* Session and playback */
    protected lateinit var mMediaSession: MediaSessionCompat

    /**
     * Attached to the player in initializePlayer and detached in releasePlayer(true).
     */
    private var mEventListener: PlayerListener = PlayerListener()

    inner class PlayerListener : Player.Listener { // Listens to ExoPlayer state changes
        // Makes currentTrackDuration fire once per load; BUFFERING and ENDED clear it, so a track
        // that rebuffers mid-play reports its duration again at the next READY.
        private var durationReported = false
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    // READY alone does not mean audible, so the session reports PAUSED unless
                    // playWhenReady is also set.
                    var state = PlaybackStateCompat.STATE_PAUSED
                    if (mPlayer?.playWhenReady == true) {
                        // If media is ready to play:
                        state = PlaybackStateCompat.STATE_PLAYING
                    }
                    // Set the session's playback state
                    mMediaSession.setPlaybackState(
                        mStateBuilder.setState(state, mPlayer?.currentPosition ?: 0L, 1f).build()
                    )
                    // ExoPlayer returns a negative unset value when the duration is unknown, as
                    // for most live streams, so the takeIf skips both the report and the metadata
                    // update in that case.
                    val duration = mPlayer?.duration ?: 0L
                    duration.takeIf { duration > 0 }?.let {
                        if (shouldCalculateDuration() && !durationReported) {
                            currentTrackDuration(it)
                            durationReported = true
                        }
                        // Copies the current metadata and adds the real duration, so controllers
                        // can draw a progress bar; nothing is published if getMediaMetadata
                        // returns null.
                        getMediaMetadata()?.let { metadata ->
                            MediaMetadataCompat.Builder(metadata)
                                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                                .build().let { updateMetadata ->
                                    updateCurrentMetadata(updateMetadata)
                                }
                        }
                    }
                }
                Player.STATE_BUFFERING -> {
                    mMediaSession.setPlaybackState(
                        mStateBuilder.setState(
                            PlaybackStateCompat.STATE_BUFFERING,
                            mPlayer?.currentPosition ?: 0L,
                            1f
                        ).build()
                    )
                    // Cleared so that the READY following this buffering reports the duration
                    // again.
                    durationReported = false
                }
                Player.STATE_ENDED -> {
                    // The media playback has finished. Go to next track
                    playNextTrack()
                    // Cleared after handing off to playNextTrack so the next track's first READY
                    // is reported.
                    durationReported = false
                }
            }
        }
    }

    /**
     * Null before initializePlayer and after releasePlayer(true); every use goes through ?. so
     * calls after release do nothing.
     */
    private var mPlayer: SimpleExoPlayer? = null

    /**
     * Set only at the end of prepareAndPlay; cleared by stop, skips and rewindToBeginning. onPlay
     * reads it to choose between resuming the loaded source and preparing a new one.
     */
    private var playingBack: Boolean = false
    private var mAudioNoisyReceiverRegistered: Boolean = false

    /**
     * Shared by every state update; actions set on it in onCreate and prepareAndPlay persist
     * across later setState calls.
     */
    protected lateinit var mStateBuilder: PlaybackStateCompat.Builder

    private lateinit var mAudioManager: AudioManager

    /**
     * Lazy, so the callback's init, which calls getSystemService, first runs from onCreate once
     * the service has a context.
     */
    private val exoSessionCallback: SessionCallback by lazy { SessionCallback() }
    open inner class SessionCallback: MediaSessionCompat.Callback() {
        private var audioManager: AudioManager
        private var audioFocusRequest: AudioFocusRequest? = null
        private var playRequested = false
        private var isLive = true
        private val currentMediaId: String = ""

        init {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

        /**
         * Two paths: resume the loaded source when something is already playing back, or fetch
         * metadata and prepare afresh. Both do nothing if audio focus is not granted.
         */
        override fun onPlay() {
            super.onPlay()
            isLive = !mMusicProvider.isCurrentMediaLive
            // A pending new item forces the full prepare path even while a track is loaded.
            if (playingBack && mMusicProvider.hasNewMedia()) playingBack = false
            // Live media never takes the resume path; for example a paused live stream goes
            // through prepareAndPlay again on play.
            if (playingBack && !mMusicProvider.isCurrentMediaLive) {
                // A delayed focus result is not GRANTED, so the whole block is skipped rather than
                // deferred.
                if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startPlaybackService()
                    mMediaSession.isActive = true
                    resumePlayback()
                    registerNoisyReceiver()
                    onNotificationRequired()
                }
            } else {
                // Publishes the metadata before prepareAndPlay, which reads the media id back from
                // the session controller.
                getMediaMetadata()?.let { mediaMetadata ->
                    updateCurrentMetadata(mediaMetadata)
                    // Request audio focus for playback, this registers the afChangeListener
                    if (requestAudioFocus() == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        startPlaybackService()
                        // Set the session active  (and update metadata and state)
                        mMediaSession.isActive = true
                        // Setting playWhenReady before prepare makes ExoPlayer start as soon as
                        // the new source is ready.
                        resumePlayback()
                        // register BECOME_NOISY BroadcastReceiver
                        registerNoisyReceiver()
                        // Put the service in the foreground, post notification
                        onNotificationRequired()
                        prepareAndPlay()
                    }
                }
            }
        }

        /**
         * The provider selects the item and onPlay then sees hasNewMedia, so the new item is
         * prepared even if another was playing.
         */
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPlayFromMediaId(mediaId, extras)
            mMusicProvider.playFromMediaId(mediaId, extras)
            onPlay()
        }

        /**
         * The query is not used; the provider's default item is requested and its return value
         * dropped before onPlay reads it again through getMediaMetadata.
         */
        override fun onPlayFromSearch(query: String?, extras: Bundle?) {
            mMusicProvider.getDefaultMusic()
            onPlay()
        }

        override fun onSkipToNext() {
            // Does nothing when the provider cannot advance; otherwise playingBack is cleared so
            // onPlay prepares the next item instead of resuming.
            if (mMusicProvider.next()) {
                mMediaSession.setPlaybackState(
                    mStateBuilder.setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, 0L, 1f).build()
                )
                super.onSkipToNext()
                playingBack = false
                onPlay()
            }
        }

        override fun onSkipToPrevious() {
            super.onSkipToPrevious()
            // Past the first five seconds, restart the current track instead of going back
            if ((mPlayer?.currentPosition ?: 5000L) > 5000L) {
                mPlayer?.seekTo(0)
            } else {
                mMediaSession.setPlaybackState(
                    mStateBuilder.setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, 0L, 1f).build()
                )
                playingBack = false
                mMusicProvider.previous()
                onPlay()
            }
        }

        override fun onFastForward() {
            super.onFastForward()
            mPlayer?.apply {
                // max only guards against negative positions; a step past the end is left to
                // ExoPlayer.
                seekTo(max(currentPosition + getFixedSeekMillis(), 0L))
            }
        }

        override fun onRewind() {
            super.onRewind()
            mPlayer?.apply {
                // For example at 4000 ms with a 10000 ms step, max(-6000, 0) seeks to 0.
                seekTo(max(currentPosition - getFixedSeekMillis(), 0L))
            }
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            mPlayer?.seekTo(pos)
        }

        /**
         * Reports STOPPED, gives up focus, asks the service to stop and pauses the player; the
         * player is kept and released only in onDestroy, and stopForeground(false) leaves the
         * notification posted.
         */
        override fun onStop() {
            super.onStop()
            mMediaSession.setPlaybackState(
                mStateBuilder.setState(PlaybackStateCompat.STATE_STOPPED, mPlayer?.currentPosition
                    ?: 0L, 1f).build()
            )
            playingBack = false

            // Abandon audio focus
            abandonAudioFocus()
            // Stop the service
            stopSelf()
            // Set the session inactive  (and update metadata and state)
            mMediaSession.isActive = false
            // stop the player (custom call)
            mPlayer?.setPlayWhenReady(false)
            // Take the service out of the foreground
            stopForeground(false)
        }

        /**
         * Unlike pausePlayback this keeps the Wi-Fi lock and audio focus, but marks the session
         * inactive.
         */
        override fun onPause() {
            super.onPause()
            // Update metadata and state
            mMediaSession.setPlaybackState(
                mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer?.currentPosition
                    ?: 0L, 1f).build()
            )
            mMediaSession.isActive = false
            // pause the player (custom call)
            mPlayer?.setPlayWhenReady(false)
            // unregister BECOME_NOISY BroadcastReceiver
            unregisterNoisyReceiver()
            // Take the service out of the foreground, retain the notification
            stopForeground(false)
        }

        /**
         * Returns the AudioManager result code. On O and later the request is stored so
         * abandonAudioFocus can pass the same object back.
         */
        private fun requestAudioFocus(): Int {
            var result = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(afChangeListener)
                    .build()
                result = audioManager.requestAudioFocus(audioFocusRequest!!)
            } else {
                @Suppress("DEPRECATION")
                result = audioManager.requestAudioFocus(
                    afChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
            return result
        }

        private fun abandonAudioFocus() {
            // With no stored request, for example if focus was never requested, the deprecated
            // listener-based call is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest!!)
            } else {
                @Suppress("DEPRECATION")
                audioManager.abandonAudioFocus(afChangeListener)
            }
        }

        /**
         * Reports PLAYING immediately, even if the player is still null or preparing.
         */
        private fun resumePlayback() {
            mPlayer?.setPlayWhenReady(true)
            mMediaSession.setPlaybackState(
                mStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, mPlayer?.currentPosition
                    ?: 0L, 1f).build()
            )
        }

        /**
         * Loads a new source only when the session's current media id is non-null and the provider
         * has metadata for it. With no provider metadata it returns before the state update and
         * playingBack stays false.
         */
        private fun prepareAndPlay() {
            val mediaId = mMediaSession.controller.metadata.description.mediaId
            val prepareMedia = !TextUtils.equals(mediaId, currentMediaId)
            playRequested = true
            if (prepareMedia && mediaId != null) {
                val metadata = mMusicProvider.getMusicMetadata(mediaId) ?: return
                isLive = mMusicProvider.isCurrentMediaLive
                getSourceUrl(metadata)?.let { url ->
                    mPlayer?.let {
                        // Spaces are percent-encoded so Uri.parse accepts them, for example "a
                        // b.mp3" becomes "a%20b.mp3".
                        val soundUri = url.replace(" ".toRegex(), "%20")
                        val audioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                            .setContentType(C.CONTENT_TYPE_MUSIC)
                            .setUsage(C.USAGE_MEDIA)
                            .build()
                        // The false leaves audio focus to this service's own requestAudioFocus
                        // instead of letting ExoPlayer handle it.
                        it.setAudioAttributes(audioAttributes, false)
                        val dataSourceFactory =
                            DefaultDataSourceFactory(this@PlaybackService, Util.getUserAgent(this@PlaybackService, "uamp"), null)
                        val progMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                            .createMediaSource(MediaItem.fromUri(Uri.parse(soundUri)))
                        // And start preparation
                        it.setMediaSource(progMediaSource)
                        it.prepare()
                        // Keep Wi-Fi awake while streaming
                        mWifiLock?.let { wl ->
                            wl.takeIf { !wl.isHeld }?.acquire()
                        }
                    }
                }
            }
            // Runs even when nothing was prepared, refreshing the allowed actions for the current
            // live or queue status.
            mMediaSession.setPlaybackState(
                mStateBuilder.setActions(getPlaybackStateActions())
                    .setState(PlaybackStateCompat.STATE_PLAYING, mPlayer?.currentPosition
                        ?: 0L, 1f).build()
            )
            playingBack = true
        }
    }

    private val mAudioNoisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * Headphone unplug sends a pause command back to this service; onStartCommand routes it to
     * pausePlayback. Ignored unless isPlaying.
     */
    private val mAudioNoisyReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action && isPlaying) {
                // pause the playback
                Intent(context, PlaybackService::class.java).apply {
                    action = ACTION_CMD
                    putExtra(CMD_NAME, CMD_PAUSE)
                    startService(this)
                }
            }
        }
    }

    // Pauses on transient, duckable or permanent focus loss; any other change except a gain stops the service
    val afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            // pausePlayback also drops the Wi-Fi lock and unregisters the noisy receiver.
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                pausePlayback()
            AudioManager.AUDIOFOCUS_GAIN -> {
            }
            else ->
                stopSelf()
        }
    }

    // WiFi wakelock
    private var mWifiLock: WifiManager.WifiLock? = null

    /* Information about the music catalog. */
    private lateinit var mMusicProvider: MusicProvider

    private  var mMediaNotificationManager: MediaNotificationManager? = null

    /**
     * The provider must exist before getPlaybackStateActions reads it, and the callback is
     * attached only after the initial state is set. The catalog load starts here with no callback;
     * onLoadChildren waits on it if needed.
     */
    override fun onCreate() {
        super.onCreate()
        initializePlayer()
        // Create a new MediaSession
        mMediaSession = MediaSessionCompat(this, RADIO_LOG,
            ComponentName(applicationInfo.packageName, "MediaButtonReceiver"), null)
        with(mMediaSession) {
            mMusicProvider = getMusicProvider()
            mMusicProvider.create()
            mMusicProvider.getMusicCatalog(null)
            mStateBuilder = PlaybackStateCompat.Builder().setActions(
                getPlaybackStateActions()
            )
            setPlaybackState(mStateBuilder.build())
            // The session callback handles callbacks from a media controller
            setCallback(exoSessionCallback)
            // Set the session's token so that client activities can communicate with it
            setSessionToken(sessionToken)
        }
        // Get access to the Android Audio Service
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Create the wifi lock (this does not acquire the lock, this just creates it)
        mWifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock")
        try {
            // A RemoteException is rethrown as IllegalStateException, so service creation fails
            // without a notification manager.
            mMediaNotificationManager = getMediaNotificationManager()
        } catch (e: RemoteException) {
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }
        // Set the session active  (and update metadata and state)
        with(mMediaSession) { isActive = true }
    }

    /**
     * Stops output and the noisy receiver, shuts down the provider and notification, releases the
     * player and Wi-Fi lock, and releases the session last.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.playWhenReady = false
        unregisterNoisyReceiver()
        mMusicProvider.destroy()
        mMediaNotificationManager?.stopNotification()
        releasePlayer(true)
        mMediaSession.release()
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Clients handed the empty root get null from onLoadChildren.
        return if (isClientAllowed(clientPackageName, clientUid)) {
            // By this point the client package has been checked and allowed to connect
            BrowserRoot(MY_MEDIA_ROOT_ID, null)
        } else {
            BrowserRoot(MY_EMPTY_MEDIA_ROOT_ID, null)
        }
    }

    private fun isClientAllowed(clientPackageName: String, clientUid: Int): Boolean = true

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // The empty root has no children, so null is sent at once.
        if (TextUtils.equals(MY_EMPTY_MEDIA_ROOT_ID, parentId)) {
            result.sendResult(null)
            return
        }
        if (mMusicProvider.isInitialized) { // if music library is ready, return immediately
            result.sendResult(mMusicProvider.getMusics(parentId, resources))
        } else {
            // otherwise, only return results when the music library is retrieved
            result.detach()
            // The result is sent whatever the success flag, so a failed load returns what
            // getMusics gives for an unloaded catalog.
            mMusicProvider.getMusicCatalog(object:MusicProvider.Callback {
                override fun onMusicCatalogReady(success: Boolean) {
                    result.sendResult(mMusicProvider.getMusics(parentId, resources))
                }
            })
        }
    }

    fun onNotificationRequired() {
        mMediaNotificationManager?.startNotification()
    }

    /**
     * ACTION_CMD intents only handle CMD_PAUSE; other commands are ignored. Any other intent goes
     * to MediaButtonReceiver, which dispatches media button events to the session callback.
     * START_STICKY restarts with a null intent, which the ?.apply skips.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            val action = this.action
            val cmd = getStringExtra(CMD_NAME)
            if (ACTION_CMD == action) {
                if (CMD_PAUSE == cmd) pausePlayback()
            } else MediaButtonReceiver.handleIntent(mMediaSession, intent)
        }
        return Service.START_STICKY
    }

    private fun initializePlayer() {
        // Create the player & listeners
        mPlayer = SimpleExoPlayer.Builder(this).build()
        mPlayer?.apply { addListener(mEventListener); }
    }

    /**
     * Clearing playingBack makes the next onPlay prepare the source again; the session state is
     * not updated here.
     */
    protected fun rewindToBeginning() {
        playingBack = false
        mPlayer?.playWhenReady = false
        mPlayer?.seekTo(0)
    }

    /**
     * The player itself is kept; releasePlayer(false) only drops the Wi-Fi lock. Focus is not
     * abandoned and the session stays active.
     */
    private fun pausePlayback() {
        mPlayer?.playWhenReady = false
        // Update metadata and state
        with(mMediaSession) {
            setPlaybackState(
                mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, mPlayer?.currentPosition
                    ?: 0L, 1f).build()
            )
        }
        releasePlayer(false)
        unregisterNoisyReceiver()
        // Take the service out of the foreground, keep the notification
        stopForeground(false)
    }

    private fun registerNoisyReceiver() {
        //  Handles headphones coming unplugged. cannot be done through a manifest receiver
        if (!mAudioNoisyReceiverRegistered) {
            registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter)
            mAudioNoisyReceiverRegistered = true
        }
    }

    private fun unregisterNoisyReceiver() {
        //Handles headphones coming unplugged. cannot be done through a manifest receiver
        if (mAudioNoisyReceiverRegistered) {
            unregisterReceiver(mAudioNoisyReceiver)
            mAudioNoisyReceiverRegistered = false
        }
    }

    /**
     * true also frees ExoPlayer and nulls the reference, so isPlaying turns false; the Wi-Fi lock
     * is released in both cases.
     */
    private fun releasePlayer(releasePlayer: Boolean) {
        if (releasePlayer && mPlayer != null) {
            mPlayer?.release()
            mPlayer?.removeListener(mEventListener)
            mPlayer = null
        }

        mWifiLock?.let { wl ->
            if (wl.isHeld) wl.release()
        }
    }

    // Update Metadata on Playing Queue
    fun updateCurrentMetadata(metadata: MediaMetadataCompat) {
        // Prepare reads the media id back from this metadata through the session controller.
        with(mMediaSession) { setMetadata(metadata) }
    }

    /**
     * Step used by fast forward and rewind, in milliseconds.
     */
    abstract fun getFixedSeekMillis(): Long
    /**
     * Called after focus is granted and before the session becomes active.
     */
    abstract fun startPlaybackService()
    abstract fun playNextTrack()
    abstract fun shouldCalculateDuration(): Boolean
    abstract fun currentTrackDuration(duration: Long?)
    /**
     * A null URL skips preparation, but prepareAndPlay still reports PLAYING.
     */
    abstract fun getSourceUrl(metadata: MediaMetadataCompat): String?
    abstract fun getMusicProvider(): MusicProvider
    abstract fun getMediaNotificationManager(): MediaNotificationManager

    protected fun getCurrentPosition(): Long = mPlayer?.let { it.currentPosition } ?: 0L
    /**
     * Can be negative while the duration is unknown.
     */
    protected fun getDuration(): Long = mPlayer?.let { it.duration } ?: 0L
    /**
     * Plays only if the provider can advance.
     */
    protected fun forcePlayback() = exoSessionCallback.onSkipToNext()

    val isPlaying: Boolean
        get() = mPlayer != null && playingBack

    protected open fun getMediaMetadata(): MediaMetadataCompat? {
        return mMusicProvider.getDefaultMusic()
    }

    /**
     * Live media gets PLAY|STOP, a single on-demand item PLAY|PAUSE, and an on-demand queue adds
     * STOP, next and previous.
     */
    protected open fun getPlaybackStateActions(): Long {
        var actions = PlaybackStateCompat.ACTION_PLAY
        if (mMusicProvider.isCurrentMediaLive)
            actions = actions or PlaybackStateCompat.ACTION_STOP
        else {
            actions = actions or PlaybackStateCompat.ACTION_PAUSE
            if (mMusicProvider.hasMultipleItemsInQueue()) {
                actions = actions or
                        PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }
        }
        return actions
    }

    companion object {
        private const val MY_MEDIA_ROOT_ID = "media_root_id"
        private const val MY_EMPTY_MEDIA_ROOT_ID = "empty_root_id"
        /**
         * CMD_NAME, CMD_PAUSE and ACTION_CMD form the intent that the noisy receiver sends and
         * onStartCommand checks.
         */
        const val CMD_NAME = "CMD_NAME"
        const val CMD_PAUSE = "CMD_PAUSE"
        const val CMD_STOP_CASTING = "CMD_STOP_CASTING"
        const val RADIO_LOG = "Radio Service"
        const val ACTION_CMD = "com.example.android.uamp.ACTION_CMD"
        private const val STOP_DELAY = 30000
    }
}

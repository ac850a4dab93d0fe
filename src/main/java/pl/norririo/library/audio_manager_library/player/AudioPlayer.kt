/*
 * Hosts a custom audio player control whose layout, colours and icons come from XML attributes and
 * whose playback is driven by an external MediaManager. The constructor picks one of several
 * layouts, tints it, and keeps references to the inflated child views. prepare must be called
 * first: it stores the manager, subscribes to its media info stream on the main thread, and maps
 * user seek bar drags to seek calls. The internal setters update the spinner, times and title, the
 * subscription ends on detach, and the title survives instance state save and restore.
 */
package pl.norririo.library.audio_manager_library.player

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import github.com.coneey.rxaudiomanager.simpleMediaManager.MediaManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Formatter
import java.util.Locale

import pl.norririo.library.audio_manager_library.R

class AudioPlayer(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    lateinit var mediaManager: MediaManager
    private val compositeDisposable = CompositeDisposable()
    var playerButton: ImageView? = null
    var seekPrevButton: ImageView? = null
    var seekNextButton: ImageView? = null
    var audioProgress: SeekBar? = null
    var playerCurrentTime: TextView? = null
    var playerTotalTime: TextView? = null
    var playerTitle: TextView? = null
    var playerSlash: TextView? = null
    var playerProgress: ProgressBar? = null
    /**
     * Not read anywhere in this class.
     */
    var percent = 5
    /**
     * Set through loadOnStart; while it is null, startPlaying does nothing.
     */
    private var loadFunc: ((MediaManager) -> (Unit))? = null

    private var title: String? = null
    private val STATE = "STATE"
    private val TITLE = "TITLE"

    /**
     * Play, pause and refresh icon ids are only stored here, defaulting to the library drawables
     * and replaced by any icons given in XML; unlike the seek icons they are not applied to a view
     * in the constructor.
     */
    internal var playIcon = R.drawable.play_ic
    internal var pauseIcon = R.drawable.pause_ic
    internal var refreshIcon = R.drawable.refresh_ic
    private var seekNextIcon = android.R.drawable.ic_media_previous
    private var seekPrevIcon = android.R.drawable.ic_media_next


    init {

        val attrData = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayer)
        val style = attrData.getInt(R.styleable.AudioPlayer_player_style, 0)
        // Every resource attribute uses -1 as the "not set" marker, and each customisation below
        // is skipped when its value is still -1.
        var playerColor = attrData.getResourceId(R.styleable.AudioPlayer_player_color, -1)
        // Falls back to player_color, so without progress_color the seek bar progress and thumb
        // take the player colour (or stay untinted when neither is set).
        val progressColor = attrData.getResourceId(R.styleable.AudioPlayer_progress_color, playerColor)
        val progressBgColor = attrData.getResourceId(R.styleable.AudioPlayer_progress_bg_color, -1)
        val playerTextColor = attrData.getResourceId(R.styleable.AudioPlayer_player_text_color, -1)
        val playerIcon = attrData.getResourceId(R.styleable.AudioPlayer_play_icon, -1)
        val pausePlayer = attrData.getResourceId(R.styleable.AudioPlayer_pause_icon, -1)
        val refreshPlayer = attrData.getResourceId(R.styleable.AudioPlayer_refresh_icon, -1)
        val seekNextPlayer = attrData.getResourceId(R.styleable.AudioPlayer_seek_next_icon, -1)
        val seekPrevPlayer = attrData.getResourceId(R.styleable.AudioPlayer_seek_prev_icon, -1)


        // player_style 0, 1, 2 and 3 choose the basic, simple, normal and style 1 layouts; any
        // other value, for example 7, also falls back to the normal layout.
        val view: View = when(style){
            0 -> {
                LayoutInflater.from(context).inflate(R.layout.layout_basic_audio, null)
            }
            1 -> {
                LayoutInflater.from(context).inflate(R.layout.layout_simple_audio, null)
            }
            2 -> {
                LayoutInflater.from(context).inflate(R.layout.layout_normal_audio, null)
            }
            3 -> {
                LayoutInflater.from(context).inflate(R.layout.layout_style_1_audio, null)
            }
            else -> {
                LayoutInflater.from(context).inflate(R.layout.layout_normal_audio, null)
            }
        }

        addView(view)

        // Each reference stays null if the chosen layout has no view with that id, which is why
        // every later use goes through a safe call.
        playerButton = view.findViewById(R.id.player_button)
        seekPrevButton = view.findViewById(R.id.seek_prev)
        seekNextButton = view.findViewById(R.id.seek_next)
        playerButton = view.findViewById(R.id.player_button)
        audioProgress = view.findViewById(R.id.audio_progress)
        playerCurrentTime = view.findViewById(R.id.player_current_time)
        playerTotalTime = view.findViewById(R.id.player_total_time)
        playerTitle = view.findViewById(R.id.player_title)
        playerSlash = view.findViewById(R.id.player_slash)
        playerProgress = view.findViewById(R.id.player_progress)

        if(playerColor != -1) {
            playerButton?.setColorFilter(ContextCompat.getColor(context, playerColor))
            seekPrevButton?.setColorFilter(ContextCompat.getColor(context, playerColor))
            seekNextButton?.setColorFilter(ContextCompat.getColor(context, playerColor))
        }

        // The layered seek bar drawable is loaded here, tinted per layer below, and only then
        // installed on the SeekBar.
        val seekBar = ContextCompat.getDrawable(context, R.drawable.seek_bar_progress) as LayerDrawable


        if(progressColor != -1) {
            val progress = seekBar.findDrawableByLayerId(R.id.progressshape) as ClipDrawable
            progress.setTint(ContextCompat.getColor(context, progressColor))
            audioProgress?.thumb?.setColorFilter(ContextCompat.getColor(context, progressColor), PorterDuff.Mode.SRC_IN)
        }
        if(progressBgColor != -1) {
            val bg = seekBar.findDrawableByLayerId(R.id.background) as GradientDrawable
            bg.setTint(ContextCompat.getColor(context, progressBgColor))
        }


        audioProgress?.progressDrawable = seekBar

        if(playerTextColor != -1) {
            playerCurrentTime?.setTextColor(ContextCompat.getColor(context, playerTextColor))
            playerTotalTime?.setTextColor(ContextCompat.getColor(context, playerTextColor))
            playerSlash?.setTextColor(ContextCompat.getColor(context, playerTextColor))
        }

        if(playerIcon != -1)
            playIcon = playerIcon
        if(pausePlayer != -1)
            pauseIcon = pausePlayer
        if(refreshPlayer != -1) refreshIcon = refreshPlayer

        // Seek icons differ from the play-state icons: when given, they are applied to their
        // buttons immediately.
        if(seekNextPlayer != -1) {
            seekNextIcon = seekNextPlayer
            seekNextButton?.setImageResource(seekNextIcon)
        }
        if(seekPrevPlayer != -1) {
            seekPrevIcon = seekPrevPlayer
            seekPrevButton?.setImageResource(seekPrevIcon)
        }


    }

    /**
     * Must run before startPlaying whenever a load function is set, because startPlaying reads the
     * lateinit mediaManager and would throw if it were still uninitialised.
     */
    fun prepare(mediaManager: MediaManager) {
        this.mediaManager = mediaManager
        // Media info is observed on the Android main thread so the consumer can update views; the
        // subscription is kept in compositeDisposable so that detaching ends it.
        compositeDisposable.add(mediaManager.getMediaInfoObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MediaInfoConsumer(AudioPlayerUI(this), mediaManager),
                MediaInfoErrorConsumer()))
        audioProgress?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Reacts only to changes made by the user, not to progress set from code. Progress
                // counts whole seconds and the manager takes milliseconds, so a drag to 90 seeks
                // to 90000.
                if(p2){
                    mediaManager.seekTo(progress * 1000)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }
        })
    }

    /**
     * Order matters: the load function runs on the manager first, then playback starts; with no
     * load function set, neither happens.
     */
    fun startPlaying() {
        loadFunc?.let {
            it.invoke(mediaManager)
            mediaManager.start()
        }
    }

    internal fun showProgress(doShow: Boolean) {

        // INVISIBLE keeps the button's space in the layout while the spinner shows; when the
        // spinner is hidden it is GONE and the button is visible again.
        playerButton?.visibility = if(doShow) View.INVISIBLE else View.VISIBLE
        playerProgress?.visibility = if(doShow) View.VISIBLE else View.GONE

    }

    internal fun setCurrentTime(currentTimeMillis: Int) {
        playerCurrentTime?.text = handleTime(currentTimeMillis)
    }

    internal fun setTotalTime(totalTimeMillis: Int) {
        playerTotalTime?.text = handleTime(totalTimeMillis)
    }

    fun setTitle(title: String) {
        // The title is also kept in a field so onSaveInstanceState can store it.
        this.title = title
        handleTitle(title)
    }

    private fun handleTitle(title: String?) {
        // A null title hides the title view entirely instead of showing empty text.
        title?.let {
            playerTitle?.visibility = View.VISIBLE
            playerTitle?.text = title
        } ?: run {
            playerTitle?.visibility = View.GONE

        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear disposes the current subscription but leaves the container usable, so a later
        // prepare can add a new one.
        compositeDisposable.clear()
    }

    /**
     * Formats milliseconds as m:ss-style text; e.g. 3725000 gives 3725 s, hours 1, minutes 62 % 60
     * = 2, seconds 5, so "1:02:05", while 65000 gives "01:05". Leftover milliseconds are dropped.
     */
    private fun handleTime(timeInMillis: Int): String {
        val timeStringBuilder = StringBuilder()
        val timeStringFormatter =
            Formatter(timeStringBuilder, Locale.getDefault())
        val totalSeconds = timeInMillis / 1000
        val seconds: Int = totalSeconds % 60
        val minutes: Int = totalSeconds / 60 % 60
        val hours: Int = totalSeconds / 3600
        timeStringBuilder.setLength(0)
        return if (hours > 0) {
            timeStringFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            timeStringFormatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // The superclass state is wrapped in the bundle under STATE next to the title, so restore
        // has to unwrap it before passing it back up.
        val bundle = Bundle()
        bundle.putParcelable(STATE, super.onSaveInstanceState())
        bundle.putString(TITLE, title)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that is not a Bundle is ignored entirely, including the call to the superclass.
        if (state is Bundle) {
            title = state.getString(TITLE)
            handleTitle(title)
            super.onRestoreInstanceState(state.getParcelable(STATE))
        }
    }

    /**
     * Sets a function invoked with the media manager before each start of playback
     */
    fun loadOnStart(loadFunc: (MediaManager) -> (Unit)) {
        this.loadFunc = loadFunc
    }
}

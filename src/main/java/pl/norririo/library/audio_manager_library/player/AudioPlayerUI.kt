/*
 * Turns player states into changes on an AudioPlayer's views. The loading spinner and the single
 * player button take turns: each button-showing call hides the spinner first. Every view is
 * reached through a null-safe call, so a layout without it is simply left out.
 */
package pl.norririo.library.audio_manager_library.player

/**
 * The views of an [AudioPlayer] as the player states need them. Views missing from the chosen
 * player layout are skipped.
 */
class AudioPlayerUI(val audioPlayer: AudioPlayer) {

    /**
     * Changes only the progress indicator; the button keeps whatever icon it last had.
     */
    fun showLoading() {
        audioPlayer.showProgress(true)
    }

    fun showPlayButton() = showButton(audioPlayer.playIcon)

    fun showPauseButton() = showButton(audioPlayer.pauseIcon)

    fun showRefreshButton() = showButton(audioPlayer.refreshIcon)

    /**
     * Hides the spinner before changing the icon, so every state that shows a button also ends
     * loading.
     */
    private fun showButton(icon: Int) {
        audioPlayer.showProgress(false)
        audioPlayer.playerButton?.setImageResource(icon)
    }

    /**
     * Times in milliseconds; the seek bar counts whole seconds, as the player's seek listener
     * expects.
     */
    fun showTime(currentPosition: Int, duration: Int) {
        // Integer division drops the remainder: a 125000 ms sound with 61500 ms played gives max
        // 125 and progress 61. The text labels still get the full milliseconds.
        audioPlayer.audioProgress?.max = duration / 1000
        audioPlayer.audioProgress?.progress = currentPosition / 1000
        audioPlayer.setCurrentTime(currentPosition)
        audioPlayer.setTotalTime(duration)
    }

    /**
     * Sets the view's single click listener, so a later call replaces the earlier handler.
     */
    fun setOnPlayerButtonClick(onClick: () -> Unit) {
        audioPlayer.playerButton?.setOnClickListener { onClick() }
    }

    fun setOnSeekClick(onSeekPrev: () -> Unit, onSeekNext: () -> Unit) {
        audioPlayer.seekPrevButton?.setOnClickListener { onSeekPrev() }
        audioPlayer.seekNextButton?.setOnClickListener { onSeekNext() }
    }
}

/*
 * Error handler for a media info subscription: each throwable goes to the library logger under a
 * fixed player message.
 */
package pl.norririo.library.audio_manager_library.player

import io.reactivex.functions.Consumer
import pl.norririo.library.audio_manager_library.logger.AudioManagerLogger

/**
 * Logs an error of the media info stream instead of letting it crash the app.
 */
class MediaInfoErrorConsumer : Consumer<Throwable> {
    /**
     * Nothing is rethrown, but under RxJava the stream has still ended once this is called.
     */
    override fun accept(throwable: Throwable) {
        AudioManagerLogger.logError(throwable, "player - media info error")
    }
}

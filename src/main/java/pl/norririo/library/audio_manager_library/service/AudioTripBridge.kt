package pl.norririo.library.audio_manager_library.service

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import pl.norririo.library.audio_manager_library.model.AudioPlace

/**
 * Singleton object
 * [activeTripId] : ID of the currently started trip
 * [newAudioPlace] : emits [AudioPlace] values
 * [mode] : current [AudioguideMode]
 */
object AudioTripBridge {

    /**
     * startWith returns a new Observable that is discarded here, so this subject starts with no
     * value; subscribers get nothing until the first onNext.
     */
    var activeTripId = BehaviorSubject.create<Int>().apply { startWith(0) }
    var newAudioPlace = PublishSubject.create<AudioPlace>()
    var mode = AudioguideMode.WITHOUT_ORDER

}

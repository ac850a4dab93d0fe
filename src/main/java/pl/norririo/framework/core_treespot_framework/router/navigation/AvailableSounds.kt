/*
 * Turns the sound sets queued in AudioManager into resource collections, mapping each sound type
 * through a SoundResTranslator.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context

class AvailableSounds(private val context: Context, private val audioManager: AudioManager) {

    fun getSounds(): List<SoundResCollection> {
        // getAudio empties the queue, so each set is returned only once.
        val audioClips = audioManager.getAudio()
        val soundTranslator = SoundResTranslator(context)
        return mutableListOf<SoundResCollection>().also {
            for (sound in audioClips) {
                it.add(SoundResCollection(sound.soundsCollection.map {soundTranslator.translate(it)}))
            }
        }
    }

}

/*
 * Stores one boolean flag, recording whether calibration info was seen, in a private
 * SharedPreferences file. The setter and the getter both open that file through getPreferences and
 * use the same key.
 */
package pl.norririo.library.augmented_reality_library.preferences

import android.content.Context
import android.content.SharedPreferences

internal class Preferences {

    internal companion object {

        private const val AUGMENTED_REALITY_PREFERENCES = "AUGMENTED_REALITY_PREFERENCES"

        private const val WAS_SEEN = "WAS_CALIBRATION_INFO_SEEN"

        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(AUGMENTED_REALITY_PREFERENCES, Context.MODE_PRIVATE)
        }

        fun setCalibrationInfoSeen(context: Context, wasSeen: Boolean) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read straight after this already sees the new value.
            getPreferences(context).edit().putBoolean(WAS_SEEN, wasSeen).apply()
        }

        fun wasCalibrationInfoSeen(context: Context): Boolean {
            // Returns false until the flag has been written once.
            return getPreferences(context).getBoolean(WAS_SEEN, false)
        }
    }
}

/*
 * Stores the weather library's last load time as a single long under a fixed key, in the library's
 * own private shared preferences file.
 */
package pl.norririo.library.android_weather_library.util

import android.content.Context
import android.content.SharedPreferences

class Preferences {

    companion object {

        private const val WEATHER_PREFERENCES = "ANDROID_WEATHER_PREFERENCES"

        private const val LOADING_TIME = "LOADING_TIME"

        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(WEATHER_PREFERENCES, Context.MODE_PRIVATE)
        }

        /**
         * Time of the last successful network load in milliseconds; 0 before the first one.
         */
        @JvmStatic
        fun getLoadingTime(context: Context): Long {
            return getPreferences(context).getLong(LOADING_TIME, 0)
        }

        @JvmStatic
        fun setLoadingTime(context: Context, time: Long) {
            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            getPreferences(context).edit().putLong(LOADING_TIME, time).apply()
        }
    }
}

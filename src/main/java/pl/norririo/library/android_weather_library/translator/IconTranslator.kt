/*
 * Turns an icon code into a drawable named with a leading underscore ("abc" → "_abc");
 * getIdentifier gives 0 when no such drawable exists, and null is then returned.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class IconTranslator(private val context: Context) {

    fun getIcon(icon: String): Drawable? {
        val id =
            context.resources.getIdentifier("_$icon", "drawable", context.packageName)
        return if (id == 0) {
            null
        } else {
            ContextCompat.getDrawable(context, id)
        }
    }
}

/*
 * Replaces a packed colour's alpha and keeps its red, green and blue.
 */
package pl.norririo.framework.core.extensions

import android.graphics.Color

fun Int.setAlphaOnColor(alpha: Int): Int {
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}

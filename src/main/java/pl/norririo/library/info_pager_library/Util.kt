/*
 * Scales dp to pixels by the device dpi divided by the default density.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.DisplayMetrics

class Util {
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}

/*
 * Holds the cluster icon's colours and pixel sizes. The Builder reads every default once from the
 * library's colour and dimension resources when it is created. Only the background and stroke
 * colours can be changed before build(), and the built style cannot change afterwards.
 */
package library.admistad.pl.map_library.Clustering

import android.content.Context

import androidx.core.content.ContextCompat

import library.admistad.pl.map_library.R

/**
 * Look of the cluster icon: a filled circle with a stroke and the number of items inside.
 */
class IconStyle private constructor(
        val clusterBackgroundColor: Int,
        val clusterStrokeColor: Int,
        val clusterTextColor: Int,
        val clusterStrokeWidth: Int,
        val clusterTextSize: Int,
        val clusterSize: Int
) {

    class Builder(context: Context) {
        private var clusterBackgroundColor = ContextCompat.getColor(context, R.color.cluster_background)
        private var clusterStrokeColor = ContextCompat.getColor(context, R.color.cluster_stroke)
        private val clusterTextColor = ContextCompat.getColor(context, R.color.cluster_text)
        /**
         * getDimensionPixelSize turns the dimension into whole pixels for the current screen.
         */
        private val clusterStrokeWidth = context.resources.getDimensionPixelSize(R.dimen.cluster_stroke_width)
        private val clusterTextSize = context.resources.getDimensionPixelSize(R.dimen.cluster_text_size)
        /**
         * Width and height of the icon bitmap, in pixels.
         */
        private val clusterSize = context.resources.getDimensionPixelSize(R.dimen.cluster_size)

        fun setClusterBackgroundColor(color: Int): Builder {
            clusterBackgroundColor = color
            return this
        }

        fun setClusterStrokeColor(color: Int): Builder {
            clusterStrokeColor = color
            return this
        }

        /**
         * Each call makes a new style from the builder's current values.
         */
        fun build(): IconStyle = IconStyle(clusterBackgroundColor, clusterStrokeColor, clusterTextColor,
                clusterStrokeWidth, clusterTextSize, clusterSize)
    }
}

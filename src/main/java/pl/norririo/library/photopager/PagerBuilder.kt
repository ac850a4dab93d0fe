/*
 * Collects photo pager options into one Bundle through chained setters, each returning the builder
 * so calls can be strung together in any order. Each setter stores one value under a key from the
 * companion object, and a repeated call replaces the earlier value for that key. build() then sets
 * that Bundle as the arguments of a new PhotoPager.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.widget.ImageView

class PagerBuilder {
    private val arguments = Bundle()

    /**
     * Stored under IDS, a key separate from RES, so calling both load overloads keeps both arrays
     * in the Bundle.
     */
    fun load(urls: Array<String>): PagerBuilder {
        arguments.putStringArray(IDS, urls)
        return this
    }

    fun load(res: IntArray): PagerBuilder {
        arguments.putIntArray(RES, res)
        return this
    }

    fun setLayoutRes(layoutRes: Int): PagerBuilder {
        arguments.putInt(LAYOUT_RES, layoutRes)
        return this
    }

    /**
     * The interval is stored with the flag even when scrollable is false.
     */
    fun setScrollable(scrollable: Boolean, interval: Long): PagerBuilder {
        arguments.putBoolean(SCROLLABLE, scrollable)
        arguments.putLong(INTERVAL, interval)
        return this
    }

    fun setParallaxDisabled(parallaxDisabled: Boolean): PagerBuilder {
        arguments.putBoolean(PARALLAX_DISABLED, parallaxDisabled)
        return this
    }

    fun setZoomEnabled(zoomEnabled: Boolean): PagerBuilder {
        arguments.putBoolean(ZOOM_ENABLED, zoomEnabled)
        return this
    }

    fun setScaleType(scaleType: ImageView.ScaleType): PagerBuilder {
        // ScaleType is an enum, so it can be stored as Serializable.
        arguments.putSerializable(SCALE_TYPE, scaleType)
        return this
    }

    fun setCurrentItem(position: Int): PagerBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun setCounterId(counterId: Int): PagerBuilder {
        arguments.putInt(COUNTER_ID, counterId)
        return this
    }

    fun setParallaxDuration(duration: Long): PagerBuilder {
        arguments.putLong(PARALLAX_DURATION, duration)
        return this
    }

    fun setPlaceholder(placeholder: Int): PagerBuilder {
        arguments.putInt(PLACEHOLDER, placeholder)
        return this
    }

    @Throws(NoSuchFieldException::class)
    fun build(): PhotoPager {
        val pager = PhotoPager()
        pager.arguments = arguments
        return pager
    }

    companion object {
        /**
         * Every key is prefixed with the simple class name, so IDS becomes "PhotoPagerIDS",
         * keeping these entries apart from other Bundle keys.
         */
        private val TAG = PhotoPager::class.java.simpleName
        val IDS = TAG + "IDS"
        val RES = TAG + "RES"
        val LAYOUT_RES = TAG + "LAYOUT_RES"
        val COUNTER_ID = TAG + "COUNTER_ID"
        val PLACEHOLDER = TAG + "PLACEHOLDER"
        val SCROLLABLE = TAG + "SCROLLABLE"
        val ZOOM_ENABLED = TAG + "ZOOM_ENABLED"
        val INTERVAL = TAG + "INTERVAL"
        val INDEX = TAG + "INDEX"
        val SCALE_TYPE = TAG + "SCALE_TYPE"
        val PARALLAX_DURATION = TAG + "PARALLAX_DURATION"
        val PARALLAX_DISABLED = TAG + "PARALLAX_DISABLED"
    }
}

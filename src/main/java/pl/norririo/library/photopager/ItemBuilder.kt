/*
 * Collects pager settings into a Bundle through chained setters that each return the builder.
 * build then sets that Bundle as the arguments of a new ItemPager. The keys are public and
 * prefixed with PhotoPager's simple name, so the pager can read the same entries back. Settings
 * that were never set are simply absent from the Bundle.
 */
package pl.norririo.library.photopager

import android.os.Bundle

class ItemBuilder {
    companion object {
        /**
         * The prefix is taken from PhotoPager, not ItemBuilder, so the keys must match whatever
         * the pager code reads.
         */
        private val TAG = PhotoPager::class.simpleName
        val LAYOUT_RES : String = TAG + "LAYOUT_RES"
        val COUNTER_ID  : String = TAG + "COUNTER_ID"
        val SCROLLABLE  : String = TAG + "SCROLLABLE"
        val INTERVAL : String   = TAG + "INTERVAL"
        val INDEX : String = TAG + "INDEX"
    }

    private val arguments : Bundle = Bundle()

    /**
     * Scrolling and its interval are written together; calling this again overwrites both.
     */
    fun setScrollable(scrollable: Boolean, interval: Long) : ItemBuilder {
        arguments.putBoolean(SCROLLABLE, scrollable)
        arguments.putLong(INTERVAL, interval)
        return this
    }

    fun setLayoutRes(layoutRes: Int) : ItemBuilder {
        arguments.putInt(LAYOUT_RES, layoutRes)
        return this
    }

    /**
     * Stored under INDEX; the reader of that key decides which page is shown first.
     */
    fun setCurrentItem(position: Int) : ItemBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun setCounterId(counterId: Int) : ItemBuilder {
        arguments.putInt(COUNTER_ID, counterId)
        return this
    }

    /**
     * Each call makes a new ItemPager that receives this builder's Bundle as its arguments.
     */
    @Throws(NoSuchFieldException::class)
    fun build() : ItemPager {
        return ItemPager().apply {
            this@apply.arguments = this@ItemBuilder.arguments
        }
    }
}

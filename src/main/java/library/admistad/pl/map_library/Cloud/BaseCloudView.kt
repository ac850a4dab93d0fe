/*
 * Binds the parent's abstract layout hooks to the cloud_view layout and its ids, and renders each
 * item as plain text; subclasses can override prepareView to build richer item views.
 */
package library.admistad.pl.map_library.Cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import library.admistad.pl.map_library.R

open class BaseCloudView<T>(container: FrameLayout) : AbsCloudView<T>(container) {

    override fun getLinearContainerId(): Int {
        return R.id.linear_container
    }

    override fun getCloudViewLayoutId(): Int {
        return R.layout.cloud_view
    }

    override fun getBoxItemContainerId(): Int {
        return R.id.box_item_container
    }

    override fun getBoxIndicatorBottomId(): Int {
        return R.id.box_indicator_bottom
    }

    override fun getBoxIndicatorTopId(): Int {
        return R.id.box_indicator_top
    }

    /**
     * The text comes from Kotlin's toString, so a null item appears as "null" rather than
     * throwing.
     */
    override fun prepareView(item: T): View {
        val view = TextView(context)
        view.text = item.toString()
        return view
    }
}

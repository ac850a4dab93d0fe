/*
 * Wraps one inflated cloud box and its host container, looking up the item area, linear container
 * and top and bottom indicators once at construction, so every given id must exist inside
 * cloudBoxView.
 */
package library.admistad.pl.map_library.Cloud

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

class CloudBox(
        val container: FrameLayout,
        val cloudBoxView: View,
        boxItemContainerId: Int,
        linearContainerId: Int,
        boxIndicatorBottomId: Int,
        boxIndicatorTopId: Int) {

    val box: View = cloudBoxView.findViewById(boxItemContainerId)
    val linearContainer: LinearLayout = cloudBoxView.findViewById(linearContainerId)
    val boxIndicatorBottom: View = cloudBoxView.findViewById(boxIndicatorBottomId)
    val boxIndicatorTop: View = cloudBoxView.findViewById(boxIndicatorTopId)
}

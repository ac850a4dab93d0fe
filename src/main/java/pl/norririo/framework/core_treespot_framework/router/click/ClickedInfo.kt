/*
 * Result of a click test: matched segment ids and nearest point.
 */
package pl.norririo.framework.core_treespot_framework.router.click

import com.google.android.gms.maps.model.LatLng

data class ClickedInfo(
    val segmentIds: List<Int>,
    val closestPoint: LatLng
)

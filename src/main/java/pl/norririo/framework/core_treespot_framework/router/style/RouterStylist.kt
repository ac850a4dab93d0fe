/*
 * Turns map segments into per-id lists of SegmentStyle, one strategy per nested subclass: a
 * segment's own color, one fixed color, random colors, a supplied style map, or colors from a
 * parameter map. Most strategies write into the shared map field and return that same mutable
 * object, so entries from earlier calls on one instance stay until overwritten. PredefinedStylist
 * instead builds a new map from its constructor input.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import android.graphics.Color
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.MapSegment
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

/**
 * The private constructor limits subclasses to the nested classes below.
 */
abstract class RouterStylist private constructor() {

    abstract fun generateSegmentStyles(segments: List<MapSegment>): Map<Int, List<SegmentStyle>>

    /**
     * Keyed by segment id and never cleared, so it holds every segment styled so far by this
     * instance.
     */
    val map: MutableMap<Int, List<SegmentStyle>> = hashMapOf()

    class BasicStyling : RouterStylist() {

        override fun generateSegmentStyles(
            segments: List<MapSegment>,
        ): Map<Int, List<SegmentStyle>> {
            // Masking with 0xFFFFFF and reparsing "#RRGGBB" forces full opacity: 0x80FF0000
            // becomes "#FF0000" and then 0xFFFF0000. Segments that are not RouteSegment fall back
            // to black, and width keeps the 2f default.
            segments.forEach { points ->
                map[points.id] = listOf(
                    SegmentStyle(
                        color = android.graphics.Color.parseColor(
                            String.format("#%06X", 0xFFFFFF and ((points as? RouteSegment)?.color ?: Color.BLACK))
                        ),
                        backgroundColor = Color.TRANSPARENT,
                        lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle,
                    )
                )
            }
            return map
        }
    }

    class OneColorStyling(
        private val selectedColor: Int,
        private val width: Float = 4f,
    ) : RouterStylist() {

        override fun generateSegmentStyles(
            segments: List<MapSegment>,
        ): Map<Int, List<SegmentStyle>> {

            // Every segment gets the same color, a normal line and the given width, whatever line
            // style the settings hold.
            segments.forEach { points ->
                map[points.id] = listOf(
                    SegmentStyle(
                        color = selectedColor,
                        backgroundColor = Color.TRANSPARENT,
                        lineType = LineType.NORMAL,
                        width = width,
                    )
                )
            }

            return map
        }
    }

    class TestStyling : RouterStylist() {

        override fun generateSegmentStyles(
            segments: List<MapSegment>,
        ): Map<Int, List<SegmentStyle>> {

            // Each channel lies in 0 to 255 because Math.random() is below 1, and new values are
            // drawn for every segment, so colors change between calls.
            segments.forEach { points ->
                val red = (Math.random() * 256).toInt()
                val green = (Math.random() * 256).toInt()
                val blue = (Math.random() * 256).toInt()
                map[points.id] = listOf(
                    SegmentStyle(
                        color = Color.rgb(red, green, blue),
                        backgroundColor = Color.TRANSPARENT,
                        lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle,
                    ),
                    SegmentStyle(
                        color = Color.rgb(green, green, blue),
                        backgroundColor = Color.TRANSPARENT,
                        lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle,
                    )
                )
            }
            return map
        }
    }

    class PredefinedStylist(
        private val styleMap: Map<Int, List<SegmentStyle>>,
    ) : RouterStylist() {

        override fun generateSegmentStyles(
            segments: List<MapSegment>,
        ): Map<Int, List<SegmentStyle>> {
            // Removes duplicated styles in each segment, keeping the first occurrence order
            return styleMap.mapValues {
                // The set tracks styles already seen by data-class equality while the list keeps
                // first-seen order; the result covers exactly the ids in styleMap, whatever
                // segments holds.
                val set = hashSetOf<SegmentStyle>()
                val list = arrayListOf<SegmentStyle>()
                it.value.forEach { style ->
                    if (set.add(style)) {
                        list.add(style)
                    }
                }
                return@mapValues list
            }
        }
    }

    class ParamStyling(
        private val paramMap: MutableMap<Int, IntArray>,
        val width: Float = 2f,
        private val disableSameColorsInSegment: Boolean = false,
        val showIfNoParam: Boolean = true,
    ) : RouterStylist() {

        override fun generateSegmentStyles(
            segments: List<MapSegment>,
        ): Map<Int, List<SegmentStyle>> {
            segments.forEach { points ->

                val pointParams = paramMap[points.id]

                if (pointParams != null) {
                    // A hash set drops repeated colors but does not keep input order; a list keeps
                    // both order and duplicates.
                    val listOfStyles: MutableCollection<SegmentStyle> = if (disableSameColorsInSegment) hashSetOf() else mutableListOf()
                    // Each param value is masked and reparsed as in BasicStyling, so alpha is
                    // always forced to FF; an empty array yields an empty style list.
                    pointParams.forEach { color ->
                        val segmentStyle = SegmentStyle(
                            color = android.graphics.Color.parseColor(
                                String.format("#%06X", 0xFFFFFF and color)),
                            backgroundColor = Color.TRANSPARENT,
                            width = width,
                            lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle,
                        )
                        listOfStyles.add(segmentStyle)
                    }
                    map[points.id] = listOfStyles.toList()
                } else {
                    // Segments with no params get one translucent white line (alpha 120) when
                    // showIfNoParam is true; otherwise nothing is written, so an entry from an
                    // earlier call stays.
                    if (showIfNoParam) {
                        val list = mutableListOf<SegmentStyle>()

                        list.add(
                            SegmentStyle(
                                color = android.graphics.Color.argb(120, 255, 255, 255),
                                backgroundColor = Color.TRANSPARENT,
                                lineType = BaseTreespotApplication.settings.databaseSettings.routerSettings.lineStyle,
                            )
                        )

                        map[points.id] = list
                    }
                }
            }
            return map
        }
    }
}

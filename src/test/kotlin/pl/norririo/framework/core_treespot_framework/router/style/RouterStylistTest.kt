/*
 * Checks the two RouterStylist variants. ParamStyling gives each segment one style per colour
 * listed under its id, with a fallback for segments without colours. PredefinedStylist hands back
 * its fixed styles without repeats. The line type comes from the global application settings,
 * which useLineStyle installs before each stylist is used.
 */
package pl.norririo.framework.core_treespot_framework.router.style

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.LineType
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment

@RunWith(RobolectricTestRunner::class)
class RouterStylistTest {

    private fun useLineStyle(type: LineType) {
        val router = object : AbstractRouterSettings() {
            override val segmentColorParamId = 1
            override val routerType = RouterType.GPX
            override val lineStyle = type
        }
        val database = object : AbstractDatabaseSettings() {
            override val databaseManager get() = TODO()
            override val databaseConfigurations get() = TODO()
            override val routerSettings = router
        }
        BaseTreespotApplication.settings = object : AbstractApplicationSettings() {
            override val databaseSettings = database
            override val pushSettings get() = TODO()
            override val valuesFormatter get() = TODO()
            override val baseCameraUpdateIngredients get() = TODO()
            override val backgroundTaskServiceClass get() = TODO()
            override val introActivityClass get() = TODO()
            override val fontSettings get() = TODO()
            override val placeHolderDrawable = 0
            override val offlineMapsBounds get() = TODO()
        }
    }

    @Test
    fun givesEverySegmentItsParamColoursOrTheFallback() {
        useLineStyle(LineType.DASHED)
        // Segment id 1 has two colours: the first is half transparent and the second has a zero
        // alpha byte. Segment 2 has no entry at all.
        val stylist = RouterStylist.ParamStyling(mutableMapOf(1 to intArrayOf(0x80FF0000.toInt(), 0x00FF00)), width = 3f)

        val styles = stylist.generateSegmentStyles(listOf(RouteSegment(id = 1), RouteSegment(id = 2)))

        // Both colours come out fully opaque, so a param colour's alpha byte is replaced. Each
        // style also gets the given width 3 and the configured line type.
        assertEquals(
            listOf(
                SegmentStyle(Color.RED, Color.TRANSPARENT, 3f, LineType.DASHED),
                SegmentStyle(Color.GREEN, Color.TRANSPARENT, 3f, LineType.DASHED)
            ),
            styles[1]
        )
        // A segment without colours gets one white style at alpha 120 and width 2, not the
        // stylist's width. It still takes the configured line type.
        assertEquals(listOf(SegmentStyle(Color.argb(120, 255, 255, 255), Color.TRANSPARENT, 2f, LineType.DASHED)), styles[2])
    }

    @Test
    fun dropsRepeatedPredefinedStylesKeepingTheirOrder() {
        val red = SegmentStyle(Color.RED, Color.TRANSPARENT, lineType = LineType.NORMAL)
        val blue = SegmentStyle(Color.BLUE, Color.TRANSPARENT, lineType = LineType.NORMAL)

        // The segment list is empty, yet the styles under key 4 still come back, so this stylist
        // works from its map alone.
        val styles = RouterStylist.PredefinedStylist(mapOf(4 to listOf(blue, red, blue))).generateSegmentStyles(listOf())

        // Only the second blue is dropped; the first keeps its place ahead of red.
        assertEquals(mapOf(4 to listOf(blue, red)), styles)
    }
}

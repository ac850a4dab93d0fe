/*
 * Exercises three translators. The first turns a weather id into a description, the second an icon
 * code into a drawable, and the third a wind angle into a compass-point name. Each is built from
 * the Robolectric application, so the expected strings are the resource texts that context
 * resolves.
 */
package pl.norririo.library.android_weather_library.translator

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TranslatorsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun weatherIdGivesItsDescriptionAndAnUnlistedIdGivesUnknown() {
        val translator = WeatherTranslator(context)
        assertEquals("Bezchmurnie", translator.translateWeather(800))
        assertEquals("Tornado", translator.translateWeather(781))
        // 999 is not among the listed ids, so the fallback text comes back instead of an error.
        assertEquals("Brak danych", translator.translateWeather(999))
    }

    @Test
    fun iconCodeFindsUnderscoreDrawableOrNull() {
        val translator = IconTranslator(context)
        assertNotNull(translator.getIcon("01d"))
        // A code with no matching drawable gives null rather than throwing.
        assertNull(translator.getIcon("no_such_icon"))
    }

    @Test
    fun windAngleFallsInEightSectorsWithNorthWrappingZero() {
        val translator = WindDirectionTranslator(context)
        // 350 and 10 lie on either side of zero yet share the north sector, so that sector wraps
        // past 360.
        assertEquals("Pn", translator.getWindDirection(350.0, DescriptionType.SHORT))
        assertEquals("Pn", translator.getWindDirection(10.0, DescriptionType.SHORT))
        // lower bound belongs to the sector, upper bound to the next one
        assertEquals("Północny wschód", translator.getWindDirection(22.5, DescriptionType.LONG))
        assertEquals("Wschód", translator.getWindDirection(67.5, DescriptionType.LONG))
        // Eight sectors of 45 degrees put north at 337.5 up to 22.5. South-west then covers 202.5
        // up to 247.5, so 225 falls in its middle.
        assertEquals("Pd-Zach", translator.getWindDirection(225.0, DescriptionType.SHORT))
        // 337.4 sits just below north's lower bound of 337.5, so it stays in the north-west
        // sector.
        assertEquals("Pn-Zach", translator.getWindDirection(337.4, DescriptionType.SHORT))
    }
}

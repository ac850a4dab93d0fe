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
        assertEquals("Clear sky", translator.translateWeather(800))
        assertEquals("Tornado", translator.translateWeather(781))
        assertEquals("Unknown", translator.translateWeather(999))
    }

    @Test
    fun iconCodeFindsUnderscoreDrawableOrNull() {
        val translator = IconTranslator(context)
        assertNotNull(translator.getIcon("01d"))
        assertNull(translator.getIcon("no_such_icon"))
    }

    @Test
    fun windAngleFallsInEightSectorsWithNorthWrappingZero() {
        val translator = WindDirectionTranslator(context)
        assertEquals("N", translator.getWindDirection(350.0, DescriptionType.SHORT))
        assertEquals("N", translator.getWindDirection(10.0, DescriptionType.SHORT))
        // lower bound belongs to the sector, upper bound to the next one
        assertEquals("North-east", translator.getWindDirection(22.5, DescriptionType.LONG))
        assertEquals("East", translator.getWindDirection(67.5, DescriptionType.LONG))
        assertEquals("SW", translator.getWindDirection(225.0, DescriptionType.SHORT))
        assertEquals("NW", translator.getWindDirection(337.4, DescriptionType.SHORT))
    }
}

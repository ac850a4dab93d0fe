/*
 * Checks DefaultCachedIconGenerator's caching. An item icon is loaded through
 * getCachedClusterItemIcon and cached under getClusterItemKey, so later calls with the same key
 * skip the load. When the load returns null, the default marker is used, and the next call tries
 * to load again. The test reads the wrapped bitmap out of the BitmapDescriptor to compare results
 * by identity.
 */
package library.admistad.pl.map_library.Clustering

import android.graphics.Bitmap
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.model.BitmapDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DefaultCachedIconGeneratorTest {

    private class Item(val id: Int) : ClusterItem {
        override val latitude = 50.0
        override val longitude = 23.0
        override val title: String? = null
        override val snippet: String? = null
    }

    private val loads = mutableListOf<Int>()
    /**
     * Only id 1 has a bitmap, so id 2 always loads as null.
     */
    private val pins = mapOf(1 to Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

    private val generator = object : DefaultCachedIconGenerator<Item>(RuntimeEnvironment.getApplication()) {
        // Every call that reaches the loader adds the id to `loads`, which shows which calls
        // missed the cache.
        override fun getCachedClusterItemIcon(clusterItem: Item) = pins[clusterItem.id].also { loads += clusterItem.id }
        override fun getClusterItemKey(clusterItem: Item) = clusterItem.id
    }

    /**
     * BitmapDescriptor has no public accessor for its content. Its single IObjectWrapper field is
     * read by reflection and unwrapped.
     */
    private fun bitmapOf(icon: BitmapDescriptor): Any? {
        val wrapper = BitmapDescriptor::class.java.declaredFields.single { it.type == IObjectWrapper::class.java }
        wrapper.isAccessible = true
        return ObjectWrapper.unwrap(wrapper.get(icon) as IObjectWrapper)
    }

    @Test
    fun anIconIsLoadedOnceThenServedFromTheCacheAndAMissingOneFallsBackToThePinEachTime() {
        val first = bitmapOf(generator.getClusterItemIcon(Item(1)))
        assertSame(pins[1], first)
        // The second icon for id 1 wraps the same bitmap, taken from the cache without another
        // load.
        assertSame(first, bitmapOf(generator.getClusterItemIcon(Item(1))))
        // With no bitmap for id 2, the descriptor wraps the default marker.
        assertEquals("defaultMarker", bitmapOf(generator.getClusterItemIcon(Item(2))))
        generator.getClusterItemIcon(Item(2))
        // Id 1 was loaded once and id 2 twice. A null result is not cached, so each request for id
        // 2 loads again.
        assertEquals(listOf(1, 2, 2), loads)
    }
}

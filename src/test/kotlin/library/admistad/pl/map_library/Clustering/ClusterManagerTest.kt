/*
 * Checks ClusterManager.cluster, which groups items for a zoom level, a cell size and a minimum
 * group size. The results are compared by item lists and by the centre of each group. The same
 * three items group differently as the zoom changes.
 */
package library.admistad.pl.map_library.Clustering

import org.junit.Assert.assertEquals
import org.junit.Test

class ClusterManagerTest {

    /**
     * The item needs only coordinates here, so title and snippet are null.
     */
    private class Item(override val latitude: Double, override val longitude: Double) : ClusterItem {
        override val title: String? = null
        override val snippet: String? = null
    }

    // about 140 m apart, and one 40 km away
    private val near1 = Item(50.1560, 23.1230)
    private val near2 = Item(50.1570, 23.1245)
    private val far = Item(50.5000, 23.5000)

    @Test
    fun nearItemsMakeOneClusterAtLowZoomAndSplitAtHighZoom() {
        val low = ClusterManager.cluster(listOf(near1, near2, far), 10f, 80f, 2)
        assertEquals(setOf(listOf(near1, near2), listOf(far)), low.map { it.items }.toSet())
        val cluster = low.first { it.items.size == 2 }
        // The centre is the mean of its items: (50.1560 + 50.1570) / 2 = 50.1565 and (23.1230 +
        // 23.1245) / 2 = 23.12375.
        assertEquals(50.1565, cluster.latitude, 1e-9)
        assertEquals(23.12375, cluster.longitude, 1e-9)

        // At zoom 18 the 140 m pair no longer falls in one cell, so every item becomes its own
        // cluster.
        val high = ClusterManager.cluster(listOf(near1, near2, far), 18f, 80f, 2)
        assertEquals(3, high.size)
    }

    @Test
    fun cellWithFewerItemsThanMinClusterSizeShowsThemOneByOne() {
        // The two near items still share a cell, but two is below the minimum of 3. They come back
        // as two one-item clusters in input order.
        val clusters = ClusterManager.cluster(listOf(near1, near2), 10f, 80f, 3)
        assertEquals(listOf(listOf(near1), listOf(near2)), clusters.map { it.items })
    }
}

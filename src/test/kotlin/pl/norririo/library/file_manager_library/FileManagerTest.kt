/*
 * Exercises FileProvider storage and FileLoader sources with Robolectric's application context.
 * The cache provider is run through save, get, exists and delete, including a save that must not
 * overwrite when override is false. Storage paths are compared with the context's files and cache
 * folders. The online loader runs against a local JDK HttpServer on a free port, and the resource
 * loader copies raw sound resources into files.
 */
package pl.norririo.library.file_manager_library

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.norririo.treespot.framework.R

@RunWith(RobolectricTestRunner::class)
class FileManagerTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each source is a fresh temp file, deleted when the JVM exits, so save always reads from a
     * real path.
     */
    private fun tempFile(text: String) = File.createTempFile("src", ".txt").apply { writeText(text); deleteOnExit() }

    @Test
    fun savedFileCanBeFoundKeptOrReplacedAndDeleted() {
        val cache = FileProvider.Cache(context)
        assertTrue(cache.save("a.txt", tempFile("one")))
        // With override = false an existing name is kept and save returns false, so the content
        // stays "one".
        assertFalse(cache.save("a.txt", tempFile("two"), override = false))
        assertEquals("one", cache.get("a.txt")!!.readText())
        assertTrue(cache.save("a.txt", tempFile("three")))
        assertEquals("three", cache.get("a.txt")!!.readText())
        assertTrue(cache.delete("a.txt"))
        assertFalse(cache.exists("a.txt"))
        // A second delete of the same name returns false, as nothing is left to remove.
        assertFalse(cache.delete("a.txt"))
    }

    @Test
    fun subfolderPathLiesUnderTheStorageRoot() {
        assertEquals(File(context.filesDir, "maps/osm").absolutePath, FileProvider.Internal(context, File("maps/osm")).getPath())
        assertEquals(context.cacheDir.absolutePath, FileProvider.Cache(context).getPath())
    }

    @Test
    fun onlineFileIsDownloadedOnlyFromAnOkResponse() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/track.gpx") { it.sendResponseHeaders(200, 5); it.responseBody.use { body -> body.write("<gpx>".toByteArray()) } }
            // A length of -1 sends no body; this 404 must make load return null and exists return
            // false.
            createContext("/missing") { it.sendResponseHeaders(404, -1); it.close() }
            start()
        }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val loader = FileLoader.OnlineLoader(context)
            assertEquals("<gpx>", loader.load("$base/track.gpx")!!.readText())
            assertNull(loader.load("$base/missing"))
            assertTrue(loader.exists("$base/track.gpx"))
            assertFalse(loader.exists("$base/missing"))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun twoRawResourcesLoadIntoTwoFiles() {
        val loader = FileLoader.ResourceLoader(context)
        val far = loader.load(R.raw.navigation_distance_500, "wav")!!
        val near = loader.load(R.raw.navigation_distance_50, "wav")!!

        // The two loads must give different files, and the first must hold the same bytes as its
        // raw resource.
        assertFalse(far == near)
        assertTrue(far.readBytes().contentEquals(context.resources.openRawResource(R.raw.navigation_distance_500).readBytes()))
    }
}

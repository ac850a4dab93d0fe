/*
 * Checks FileDownloader.download against a local HTTP server that answers every path with the body
 * "tile". The path /missing gets a 404 instead. A successful download writes the body into the
 * target file and creates its parent folders. A failed response leaves no file, and a file that
 * already exists is kept without any request. The server and the temporary folder are made for
 * each test and removed afterwards.
 */
package library.admistad.pl.map_library.downloader

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FileDownloaderTest {

    /**
     * Counts the requests that reach the server, so a skipped download can be proven.
     */
    private var requests = 0
    /**
     * Port 0 lets the system pick a free port. The server starts when the test instance is
     * created.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requests++
            val body = "tile".toByteArray()
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"
    private val dir: File = Files.createTempDirectory("tiles").toFile()

    @After
    fun tearDown() {
        server.stop(0)
        dir.deleteRecursively()
    }

    @Test
    fun downloadsTheBodyIntoTheFile() {
        // The folders 7/72 do not exist yet, so download must create them.
        val file = File(dir, "7/72/43.png.tile")
        assertTrue(FileDownloader.download("$url/7/72/43.png", file))
        assertEquals("tile", file.readText())
    }

    @Test
    fun failedResponseLeavesNoFile() {
        val file = File(dir, "missing.tile")
        assertFalse(FileDownloader.download("$url/missing", file))
        // No file, even one that is empty or partly written, is left after a 404.
        assertFalse(file.exists())
    }

    @Test
    fun existingFileIsNotDownloadedAgain() {
        val file = File(dir, "old.tile").apply { writeText("old") }
        assertTrue(FileDownloader.download("$url/old", file))
        // The existing file is taken as done. download returns true without sending a request, and
        // the file keeps its old text.
        assertEquals(0, requests)
        assertEquals("old", file.readText())
    }
}

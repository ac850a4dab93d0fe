/*
 * Checks RetrofitUpdateTimeNetworking end to end. A Retrofit client from createDefaultRetrofit
 * calls UpdateTimeApi, and the answer comes back as an UpdateTimeResponse: Success when the
 * content server answers with update times, Failure when nothing answers.
 */
package pl.norririo.framework.core_treespot_framework.update

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import pl.norririo.contentserver.ContentServer
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.update.networking.RetrofitUpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi

/** Through the content server stand-in, reached by the app's http:// base address via the proxy setting. */
class RetrofitUpdateTimeNetworkingTest {
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * The proxy properties as they were before the test, null where unset.
     */
    private val savedProxy = listOf("http.proxyHost", "http.proxyPort").associateWith { System.getProperty(it) }

    @After
    fun tearDown() {
        // Restores or clears each one, so no later test in the same JVM goes through this test's
        // proxy.
        savedProxy.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    /**
     * The base host is reachable only through the proxy, so every request goes to the local
     * content server.
     */
    private fun networking() = RetrofitUpdateTimeNetworking(
        createDefaultRetrofit("http://regional-guide.example/").create(UpdateTimeApi::class.java)
    )

    @Test
    fun readsTheUpdateTimesOfTheServer() {
        // The server gets a copy of the stub data in a temporary folder, leaving the stubs
        // untouched. The stub path is relative to the working directory.
        val data = temp.newFolder("data").also { File("stubs/content-data").copyRecursively(it) }
        val server = ContentServer.startAsProxy(data)
        try {
            val response = runBlocking { networking().getUpdateTime() }

            assertTrue(response is UpdateTimeResponse.Success)
            // A missing main time counts as 0 and fails the check.
            assertTrue(((response as UpdateTimeResponse.Success).updateTimeModel.lastModifiedTime ?: 0L) > 0L)
        } finally {
            server.stop()
        }
    }

    @Test
    fun anUnreachableServerGivesAFailure() {
        // Starting and then stopping the server leaves nothing answering, so the call must end in
        // Failure rather than throw.
        ContentServer.startAsProxy(temp.newFolder("data")).stop()

        assertTrue(runBlocking { networking().getUpdateTime() } is UpdateTimeResponse.Failure)
    }
}

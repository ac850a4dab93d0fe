/*
 * Fetches a trip's GPX track from the server into the local GPX directory when the stored copy is
 * not current for the given modification date. download asks GpxFileManager whether the file is up
 * to date. If it is not, download builds the file name and the /trip/track/<tripId> URL and passes
 * them on. downloadGpx creates the file, makes a GET with timeouts and writes the body into the
 * file. Failures are logged through GpxLogger and the file is removed.
 */
package pl.norririo.framework.core_treespot_framework.gpx

import android.app.Application
import java.io.File
import java.util.Date
import library.admistad.pl.map_library.downloader.HttpRequest
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object GpxDownloader {

    /**
     * Connect timeout in milliseconds: 20000 gives a read timeout of 20000 * 3 / 2 = 30000.
     */
    private var TIMEOUT = 20000

    private val context: Application by lazy { BaseTreespotApplication.application }

    fun download(tripId: Int, modificationDate: Date?) {
        val fileManager = GpxFileManager()
        val directory = fileManager.gpxDirectory
        val filesList = fileManager.getGpxFiles(directory)
        val isGpxUpToDate = fileManager.isGpxUpToDate(modificationDate, filesList, tripId)

        if (!isGpxUpToDate) {
            val fileName = fileManager.createFileName(tripId, modificationDate)
            val url = BaseTreespotApplication.manager.baseUrl + "/trip/track/" + tripId
            GpxDownloader.downloadGpx(directory, fileName, url)
        }
    }

    private fun downloadGpx(directory: File?, fileName: String, url: String) {
        val file = File(directory, fileName)
        GpxLogger.logDownloading(file)

        if (!file.exists()) {
            file.createNewFile()
            GpxLogger.logCreatingFile(file)
        }

        try {
            var request = HttpRequest.get(url)
            request = GpxDownloader.configure(request, TIMEOUT)
            // A single redirect is followed by hand
            if (request.code() == 300 || request.code() == 301 || request.code() == 302 || request.code() == 303 || request.code() == 307) {
                val location = request.header("Location")
                // A redirect sent back by the Location target is not followed. Its non-OK status
                // then leads to the file being deleted below.
                request = HttpRequest.get(location)
                request = GpxDownloader.configure(request, TIMEOUT)
            }

            val response = request.receive(file)
            // receive has already written the body into the file, so on a non-OK status the file
            // is deleted and the body is logged as the failure.
            if (response.ok()) {
                GpxLogger.logDownloadSuccess(file)
            } else {
                if (file.exists()) {
                    file.delete()
                    GpxLogger.logDownloadFailure(file, Throwable(response.body()))
                }
            }
        } catch (exception: HttpRequest.HttpRequestException) {
            // A transport failure deletes the file, so the empty file made above does not remain.
            if (file.exists()) {
                file.delete()
            }
            GpxLogger.logDownloadFailure(file, exception)
        } catch (exception: Exception) {
            if (file.exists()) {
                file.delete()
                GpxLogger.logDownloadFailure(file, exception)
            }
        }
    }

    private fun configure(request: HttpRequest, timeout: Int): HttpRequest {
        // Read timeout is one and a half times the connect timeout
        request.connectTimeout(timeout).readTimeout(timeout * 3 / 2)
        return request
    }
}

package library.admistad.pl.map_library.downloader

import java.io.File

object FileDownloader {
    fun download(url: String, file: File, removeIfExists: Boolean = false): Boolean {
        when {
            file.exists() && removeIfExists -> {
                file.delete()
                file.createNewFile()
            }
            // An existing file counts as already downloaded unless removeIfExists is set.
            file.exists() -> return true
        }

        file.parentFile.mkdirs()
        file.createNewFile()

        return try {
            val httpRequest = HttpRequest.get(url).receive(file)
            // A non-OK response deletes the partial file so a later call retries instead of
            // reporting success.
            if (!httpRequest.ok()) {
                file.delete()
                false
            } else {
                true
            }
        } catch (exc: Exception) {
            // On an exception the created or partial file is deleted, so a later call retries
            // instead of reporting success.
            file.delete()
            false
        }
    }
}

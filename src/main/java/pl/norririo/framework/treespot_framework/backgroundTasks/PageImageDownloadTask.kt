/*
 * Reads the page's image list from the database and downloads each image from the database base
 * URL into the about-app image directory. It runs synchronously on the calling thread and never
 * invokes receiver, so it reports no progress.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Parcelable

import java.io.BufferedInputStream
import java.net.URL

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.repository.PageRepository

class PageImageDownloadTask : BackgroundTask(PageImageTask()) {

    /**
     * KEY and PageImageTask identify this task to the task system as a loading-data task with a
     * fixed key; being Parcelable, the descriptor can travel in bundles.
     */
    companion object {
        val KEY = "page_image_task"

        @Parcelize
        class PageImageTask(
            override val key: String = KEY,
            override val type: TaskType = TaskType.LOADING_DATA
        ) :
            ServiceTask, Parcelable
    }

    override fun doExecute(
        receiver: (TaskState) -> Unit, errorReceiver:
        (TaskServiceState.ERROR) -> Unit
    ) {
        val page = PageRepository().let {
            it.simpleGetAndConvertItem(
                PageSqlBuilder()
                    .withImages()
                    .buildSql()
            )
        }
        // When no page is found or its images field is null, nothing is downloaded.
        val imagesString = page?.images
        if (imagesString != null) {
            val imagesNames = imagesString.split(*charArrayOf())
            for (image in imagesNames) {
                // The image name is appended directly to baseUrl, with no separator added between
                // them.
                val url = URL("${TreespotDatabaseManager.baseUrl}$image")
                // Each stream is opened and passed to saveImage one image at a time, in list
                // order.
                val bufferedInputStream = BufferedInputStream(url.openStream())
                AboutAppImageDir.saveImage(image.split(*charArrayOf()).last(), bufferedInputStream, true)
            }
        }
    }
}

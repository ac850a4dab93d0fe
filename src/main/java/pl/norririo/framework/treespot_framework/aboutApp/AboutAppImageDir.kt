/*
 * Saves images into the upload/files/ folder under the application's files directory, which is
 * created on first use if it is missing.
 */
package pl.norririo.framework.treespot_framework.aboutApp

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object AboutAppImageDir{
    private const val filePath = "upload/files/"

    /**
     * This is read when the object is first touched, so BaseTreespotApplication.application must
     * already be set by then.
     */
    val fileDir: File = BaseTreespotApplication.application.filesDir
    private val file: File by lazy {
        File(fileDir, filePath)
            .also { file ->
                if (!file.exists())
                    file.mkdirs()
            }
    }

    /**
     * If the file already exists, it is kept and the call returns unless override is true. The
     * whole stream is read into memory, and the input stream is not closed here.
     */
    fun saveImage(name: String, inputStream: BufferedInputStream, override: Boolean = false){
        val imgFile = File(file, name)
        println("Dir path " + file.absolutePath)
        println("File path " + imgFile.absolutePath)

        if (imgFile.exists())
            if (override)
                imgFile.delete()
            else
                return

        imgFile.createNewFile()

        val out = BufferedOutputStream(FileOutputStream(imgFile))
        out.write(inputStream.readBytes())
        out.flush()
        out.close()
        println("Saved " + imgFile.absolutePath)
    }
}

/*
 * Saves bitmaps as compressed images to files, streams or the app cache, and builds transformed
 * copies through a Matrix. Saving to the cache returns a FileProvider URI for sharing, or null
 * when writing fails with an IOException.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

fun Bitmap.saveToCache(context: Context, authority: String): Uri? {
    val imagesDir: File = File(context.cacheDir, "images")
    var uri: Uri? = null
    try {
        imagesDir.mkdirs()
        // The fixed name means each call overwrites the image cached by the previous one.
        val file: File = File(imagesDir, "shared_image.jpg")
        val outputStream = FileOutputStream(file)
        compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        outputStream.flush()
        outputStream.close()

        // getUriForFile throws IllegalArgumentException for a path the provider does not cover,
        // and this catch does not handle it.
        uri = FileProvider.getUriForFile(context, authority, file)
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return uri
}

fun Bitmap.scaleAndRotate(rotation: Float, scale: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotation)
    // Scaling is applied after rotation, so rotation 90 and scale 0.5 on a 200x100 bitmap give
    // about 50x100.
    matrix.postScale(scale, scale)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun Bitmap.rotate(rotation: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotation)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

@Throws(IOException::class)
fun Bitmap.compressAndSaveToFile(format: Bitmap.CompressFormat, quality: Int, newFile: File): File {
    val out = BufferedOutputStream(FileOutputStream(newFile))
    compress(format, quality, out)
    out.flush()
    out.close()
    newFile.createNewFile()
    return newFile
}

@Throws(IOException::class)
fun Bitmap.compressAndSaveToStream(
    format: Bitmap.CompressFormat,
    quality: Int,
    stream: OutputStream,
    closeStream: Boolean = true
): OutputStream {
    compress(format, quality, stream)
    // With closeStream false the stream is neither flushed nor closed, and both are left to the
    // caller.
    if (closeStream) {
        stream.flush()
        stream.close()
    }
    return stream
}

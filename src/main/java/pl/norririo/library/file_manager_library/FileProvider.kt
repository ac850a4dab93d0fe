/*
 * Saves, deletes, looks up and locates files under one of four storage roots: the app cache
 * directory, the app files directory, an app-specific external files directory, or the shared
 * external storage directory. Each subclass chooses its root and hands it, along with its optional
 * subdirectory, to the protected helpers in the base class. Those helpers build the target File
 * from the root and FileManagerUtil.getFileName(name, folder). Shared external storage is reached
 * through GlobalExternalProvider, which emits a GlobalExternal only once the storage permission
 * observable reports true.
 */
package pl.norririo.library.file_manager_library

import android.content.Context
import android.os.Environment

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.IOException

import pl.norririo.library.file_manager_library.utils.FileManagerUtil
import pl.norririo.library.location_provider_library.permission.PermissionManager

sealed class FileProvider {

    /**
     * Kotlin's copyTo creates missing parent directories of the target. It throws an IOException
     * subtype when the target exists and override is false, or when the source is missing. All
     * such failures come back as false instead of propagating.
     */
    protected fun save(storageFolder: File, name: String, folder: File?, file: File, override: Boolean): Boolean {
        return try {
            file.copyTo(File(storageFolder, FileManagerUtil.getFileName(name, folder)), override)
            true
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Returns false both when nothing exists at the resolved path and when File.delete fails, so
     * callers cannot tell those cases apart.
     */
    protected fun delete(storageFolder: File, name: String, folder: File?): Boolean {
        val toDelete = File(storageFolder, FileManagerUtil.getFileName(name, folder))
        return if (toDelete.exists()) toDelete.delete()
        else false
    }

    /**
     * Gives null for a missing path, so one call both tests presence and yields the handle.
     */
    protected fun get(storageFolder: File, name: String, folder: File?): File? {
        val file = File(storageFolder, FileManagerUtil.getFileName(name, folder))
        return if (!file.exists()) null
        else file
    }


    /**
     * Resolves only the folder, not a file name. For example, a cacheDir of /data/app/cache with
     * folder images gives /data/app/cache/images, and a null folder gives the root itself.
     */
    protected fun getPath(storageFolder: File, folder: File?): String {
        return if (folder == null)
            storageFolder.absolutePath
        else
            File(storageFolder.absolutePath, folder.path).absolutePath
    }

    protected fun exists(storageFolder: File, name: String, folder: File?): Boolean {
        return File(storageFolder, FileManagerUtil.getFileName(name, folder)).exists()
    }


    /**
     * Overrides inherit this default, so an existing file is replaced unless the caller passes
     * false.
     */
    abstract fun save(name: String, fileToSave: File, override: Boolean = true): Boolean

    abstract fun delete(name: String): Boolean

    abstract fun get(name: String): File?

    abstract fun getPath(): String

    abstract fun exists(name: String) : Boolean

    /**
     * Rooted at context.cacheDir. Every call reads the directory from the Context again.
     */
    class Cache(
            private val context: Context,
            private val directory: File? = null) : FileProvider() {

        override fun getPath(): String {
            return getPath(context.cacheDir, directory)
        }

        override fun save(name: String, fileToSave: File, override: Boolean): Boolean {
            return save(context.cacheDir, name, directory, fileToSave, override)
        }

        override fun delete(name: String): Boolean {
            return delete(context.cacheDir, name, directory)
        }

        override fun get(name: String): File? {
            return get(context.cacheDir, name, directory)
        }

        override fun exists(name: String): Boolean {
            return exists(context.cacheDir, name, directory)
        }
    }

    /**
     * Same operations as Cache, rooted at context.filesDir.
     */
    class Internal(
            private val context: Context,
            private val directory: File? = null) : FileProvider() {

        override fun getPath(): String {
            return getPath(context.filesDir, directory)
        }

        override fun save(name: String, fileToSave: File, override: Boolean): Boolean {
            return save(context.filesDir, name, directory, fileToSave, override)
        }

        override fun delete(name: String): Boolean {
            return delete(context.filesDir, name, directory)
        }

        override fun get(name: String): File? {
            return get(context.filesDir, name, directory)
        }

        override fun exists(name: String): Boolean {
            return exists(context.filesDir, name, directory)
        }

    }

    class PrivateExternal(
            private val context: Context,
            private val preferSD: Boolean,
            private val directory: File? = null) : FileProvider() {

        override fun getPath(): String {
            return if (preferSD) {
                // getExternalFilesDirs can hold null entries for unavailable volumes. With a
                // result of [primary, null], index 1 is skipped and the primary directory is used.
                val files = context.getExternalFilesDirs(null)
                if (files.size > 1 && files[1] != null) getPath(files[1], directory)
                else getPath(files[0], directory)
            } else {
                // getExternalFilesDir may return null when storage is unavailable. The !! turns
                // that into a NullPointerException here and in the other non-SD branches.
                getPath(context.getExternalFilesDir(null)!!, directory)
            }
        }

        // With preferSD the second external files dir (the secondary storage) is used when there is one
        override fun save(name: String, fileToSave: File, override: Boolean): Boolean {
            return if (preferSD) {
                val files = context.getExternalFilesDirs(null)
                if (files.size > 1 && files[1] != null) save(files[1], name, directory, fileToSave, override)
                else save(files[0], name, directory, fileToSave, override)
            } else {
                save(context.getExternalFilesDir(null)!!, name, directory, fileToSave, override)

            }
        }

        override fun delete(name: String): Boolean {
            // The directory list is fetched again on each call. A secondary volume that appears or
            // disappears between calls therefore changes which folder the operation touches.
            return if (preferSD) {
                val files = context.getExternalFilesDirs(null)
                if (files.size > 1 && files[1] != null) delete(files[1], name, directory)
                else delete(files[0], name, directory)
            } else {
                delete(context.getExternalFilesDir(null)!!, name, directory)

            }
        }

        /**
         * Applies the same choice of volume as save, so get finds what save wrote while the set of
         * volumes stays the same.
         */
        override fun get(name: String): File? {
            return if (preferSD) {
                val files = context.getExternalFilesDirs(null)
                if (files.size > 1 && files[1] != null) get(files[1], name, directory)
                else get(files[0], name, directory)
            } else {
                get(context.getExternalFilesDir(null)!!, name, directory)
            }
        }

        /**
         * Uses the same choice of volume as the other PrivateExternal methods.
         */
        override fun exists(name: String): Boolean {
            return if (preferSD) {
                val files = context.getExternalFilesDirs(null)
                if (files.size > 1 && files[1] != null) exists(files[1], name, directory)
                else exists(files[0], name, directory)
            } else {
                exists(context.getExternalFilesDir(null)!!, name, directory)
            }
        }

    }

    class GlobalExternalProvider(
            private val context: Context,
            private val directory: File? = null) {


        /**
         * The Context must actually be a FragmentActivity, or the cast throws ClassCastException.
         * take(1) keeps only the first permission result. A denial completes the stream without
         * emitting, and a grant emits one GlobalExternal on the main thread.
         */
        fun provide(): Observable<GlobalExternal> {
            return PermissionManager(context as FragmentActivity)
                    .getExternalStoragePermission()
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .flatMap {
                        if (it) Observable.just(GlobalExternal(directory))
                        else Observable.empty()
                    }
        }

    }

    /**
     * Every method calls Environment.getExternalStorageDirectory() anew rather than caching the
     * root.
     */
    class GlobalExternal(
            private val directory: File? = null) : FileProvider() {


        override fun getPath(): String {
            return getPath(Environment.getExternalStorageDirectory(), directory)
        }

        override fun save(name: String, fileToSave: File, override: Boolean): Boolean {
            return save(Environment.getExternalStorageDirectory(), name, directory, fileToSave, override)
        }

        override fun delete(name: String): Boolean {
            return delete(Environment.getExternalStorageDirectory(), name, directory)
        }

        override fun get(name: String): File? {
            return get(Environment.getExternalStorageDirectory(), name, directory)
        }

        override fun exists(name: String): Boolean {
            return exists(Environment.getExternalStorageDirectory(), name, directory)
        }


    }
}

/*
 * Both cases carry identical size and count fields, so callers switch on the subclass alone to
 * tell a synchronized module from one that is not.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

/**
 * Offline data state of one module: its size on disk and how many of its files are cached.
 */
sealed class OfflineDataResult(val sizeMB: Float, val cachedFiles: Int, val totalFiles: Int) {
    class Synchronized(sizeMB: Float, cachedFiles: Int, totalFiles: Int) :
        OfflineDataResult(sizeMB, cachedFiles, totalFiles)

    class NotSynchronized(sizeMB: Float, cachedFiles: Int, totalFiles: Int) :
        OfflineDataResult(sizeMB, cachedFiles, totalFiles)
}

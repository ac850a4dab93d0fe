/*
 * Wraps preference changes between beginEdit and endEdit, and aborts the edit if anything throws.
 */
package pl.norririo.framework.core_database.preferences

inline fun <P : Preferences> P.edit(
    blocking: Boolean = false,
    editions: P.() -> Unit,
) {
    beginEdit(blocking)
    try {
        editions()
        endEdit()
    } catch (ex: Throwable) {
        // This also runs if endEdit fails, and the original exception is rethrown after aborting.
        abortEdit()
        throw ex
    }
}

/*
 * Maps a sound type to a raw resource id by a name lookup in the app's own package.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import android.content.Context

/**
 * Finds the raw sound of a sound type by name: "navigation_" and the lower-case type name, e.g.
 * raw/navigation_distance_500. Types without a sound give 0.
 */
class SoundResTranslator(private val context: Context) {

    /**
     * getIdentifier also returns 0 when no raw resource has the built name, so 0 stands for "no
     * sound" in both cases.
     */
    fun translate(type: RouteSoundType): Int =
        if (type == RouteSoundType.NO_SOUND) 0
        else context.resources.getIdentifier("navigation_" + type.name.lowercase(), "raw", context.packageName)
}

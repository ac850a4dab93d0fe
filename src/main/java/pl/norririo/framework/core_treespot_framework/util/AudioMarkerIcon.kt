/*
 * Either no marker icon or one given by a resource id.
 */
package pl.norririo.framework.core_treespot_framework.util

/**
 * Marker icon drawn for audio guide places; None draws no icon.
 */
sealed class AudioMarkerIcon {
    object None : AudioMarkerIcon()
    class Icon(val iconResource: Int) : AudioMarkerIcon()
}

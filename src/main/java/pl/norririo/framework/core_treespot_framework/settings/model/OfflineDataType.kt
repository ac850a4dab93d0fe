/*
 * Lists the kinds of offline data whose storage use can be reported.
 */
package pl.norririo.framework.core_treespot_framework.settings.model

enum class OfflineDataType {
    PHOTOS,
    QUEST_MULTIMEDIA,
    AUDIO_GUIDE_MULTIMEDIA,
    PANORAMAS
}

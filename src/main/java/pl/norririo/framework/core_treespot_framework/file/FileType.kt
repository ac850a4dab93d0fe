/*
 * File categories, each giving the directory name that BaseFileSettings uses for its provider.
 */
package pl.norririo.framework.core_treespot_framework.file

enum class FileType(val directoryName: String) {
    AUDIO("audio"), QUEST("quest"), PANORAMA("panorama")
}

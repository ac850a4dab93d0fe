/*
 * Two constant markers, SCROLL_TO_TOP and EMPTY_TAG, with no data or behavior attached.
 */
package pl.norririo.library.lists.recyclerView

enum class ScreenModelTag {
    SCROLL_TO_TOP, EMPTY_TAG
}

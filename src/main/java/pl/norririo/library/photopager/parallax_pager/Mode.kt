package pl.norririo.library.photopager.parallax_pager

/**
 * Which page slides over the other while paging; the covered page moves slower (parallax).
 */
enum class Mode {
    /** The left page stays on top; the page on the right moves in behind it. */
    LEFT_OVERLAY,
    /** The right page slides over the page on its left. */
    RIGHT_OVERLAY,
    /** Plain paging, no overlay. */
    NONE
}

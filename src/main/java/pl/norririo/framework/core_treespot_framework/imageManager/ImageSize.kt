/*
 * Five image size names, from smallest to largest, each with its lowercase url text.
 */
package pl.norririo.framework.core_treespot_framework.imageManager

/**
 * Image sizes served by the media api; text is the value put into image urls.
 */
enum class ImageSize(val text: String) {
    XSMALL("xsmall"),
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large"),
    XXLARGE("xxlarge")
}

/*
 * Lists stream kinds, each with the tag compared against StreamData's type value.
 */
package pl.norririo.framework.core_treespot_framework.entities

enum class StreamType(val tag: String) {
    HTML("html")
}

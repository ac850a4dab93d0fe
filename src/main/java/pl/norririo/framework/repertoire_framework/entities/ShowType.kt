/*
 * Pairs each show kind with its text form; toString returns that text and fromString maps text
 * back through EnumConverter.
 */
package pl.norririo.framework.repertoire_framework.entities

import pl.norririo.framework.core.converters.EnumConverter

enum class ShowType(val text: String) {

    FILM("movie"),
    SPECTACLE("play");

    override fun toString() = text

    companion object {
        fun fromString(string: String): ShowType =
                EnumConverter(FILM).convert(values(), string)
    }
}

/*
 * Chooses whether WindDirectionTranslator returns an abbreviated or a full compass name.
 */
package pl.norririo.library.android_weather_library.translator

enum class DescriptionType {
    SHORT,
    LONG
}

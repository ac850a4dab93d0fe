/*
 * Default web view font settings; the colour comes from 0x484848 written in base 16, giving
 * "#484848".
 */
package pl.norririo.framework.core_treespot_framework.configuration

open class BaseFontSettings {
    open val WEB_VIEW_FONT_COLOR = "#${0x484848.toString(16)}"
    open val WEB_VIEW_FONT = "roboto_regular"
    open val WEB_VIEW_FONT_SIZE = "15px"
    open val WEB_VIEW_FONT_PATH = "file:///android_asset/roboto_regular.ttf"
}

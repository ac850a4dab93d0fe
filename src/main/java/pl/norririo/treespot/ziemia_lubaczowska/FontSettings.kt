/*
 * Supplies the fixed web-view font settings: black text in ruler_regular at 15px, loaded from a
 * bundled asset file.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings

object FontSettings : BaseFontSettings(){
    override val WEB_VIEW_FONT_COLOR = "#000000"
    override val WEB_VIEW_FONT = "ruler_regular"
    override val WEB_VIEW_FONT_SIZE = "15px"
    override val WEB_VIEW_FONT_PATH = "file:///android_asset/ruler_regular.ttf"
}

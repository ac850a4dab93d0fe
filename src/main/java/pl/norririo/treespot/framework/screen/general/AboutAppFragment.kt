/*
 * Shows the about-app content in a web view, styled by a decorator with a bundled font, white text
 * and a 14px size.
 */
package pl.norririo.treespot.framework.screen.general

import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment
import pl.norririo.treespot.framework.R

class AboutAppFragment : BaseAboutAppFragment() {

    val WEB_VIEW_FONT_PATH = "file:///android_asset/ruler_regular.ttf"
    val WEB_VIEW_FONT = "ruler_regular"
    val WEB_VIEW_FONT_COLOR = "white"
    val WEB_FONT_SIZE = "14px"


    override val layoutId = R.layout.about_app_fragment_layout

    /**
     * Built during construction from the properties above, which must stay declared before it
     * because Kotlin initialises properties in order.
     */
    override val defaultDecorator = WebViewDecorator()
        .setFont(WEB_VIEW_FONT_PATH, WEB_VIEW_FONT)
        .setFontColor(WEB_VIEW_FONT_COLOR)
        .setFontSize(WEB_FONT_SIZE)
}

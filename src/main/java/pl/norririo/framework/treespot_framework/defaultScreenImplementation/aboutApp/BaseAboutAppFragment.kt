/*
 * A web view fragment for the about page. Subclasses supply only the layout, while the decorator
 * is fixed to AboutAppWebViewDecorator.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp

import pl.norririo.framework.core.decorators.AboutAppWebViewDecorator
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen.WebViewBaseFragment

/**
 * About-app page. Its images are stored by PageImageDownloadTask under files/upload/files
 * (AboutAppImageDir), so the default decorator points the page's upload/files paths there.
 */
abstract class BaseAboutAppFragment : WebViewBaseFragment() {

    /**
     * Redeclared abstract so every concrete about screen must supply its own layout.
     */
    abstract override val layoutId: Int

    override val defaultDecorator: WebViewDecorator = AboutAppWebViewDecorator()
}

/*
 * Checks that WebViewDecorator wraps content in a full HTML page. The style block holds the body
 * colour and alignment followed by the injected CSS. setFontColor is called twice and only the
 * last colour, #222, appears.
 */
package pl.norririo.framework.core.decorators

import org.junit.Assert.assertEquals
import org.junit.Test

class WebViewDecoratorTest {

    @Test
    fun contentIsWrappedInAPageWithTheChosenStyles() {
        val page = WebViewDecorator().setFontColor("#111").setFontColor("#222")
            .setTextAligment(WebViewDecorator.ALIGMENT_CENTER).injectCSSStyle("p{margin:0}").build("<p>Hi</p>")
        assertEquals("<html><head> <style type=\"text/css\">body{ color: #222 ;  text-align:center; } " +
            "  p{margin:0}  </style></head><body><p>Hi</p></body></html>", page)
    }
}

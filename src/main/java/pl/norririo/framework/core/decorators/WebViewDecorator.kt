/*
 * Builds an HTML page that wraps a body fragment in an inline style sheet. Each setter returns
 * this so calls can be chained, and each stores a CSS snippet. build joins the snippets in a fixed
 * order and passes the body through prepareDescription, which subclasses can override.
 */
package pl.norririo.framework.core.decorators

open class WebViewDecorator {

    private var fontColor = ""
    private var fontSize = ""
    private var font = ""
    private var fontFamily = ""
    private var oneColumnStyle = ""
    private var textAligment = ""

    /**
     * Extra rules from injectCSSStyle are kept in call order, duplicates included, and are emitted
     * after the body rule.
     */
    private var styles = mutableListOf<String>()

    fun setFontColor(fontColor: String): WebViewDecorator {
        this.fontColor = "color: $fontColor ;"
        return this
    }

    fun setFontSize(fontSize: String): WebViewDecorator {
        this.fontSize = "font-size: $fontSize ;"
        return this
    }

    fun setFont(fontPath: String, fontName: String): WebViewDecorator {
        // The font-face rule goes before the body rule, and fontFamily goes inside the body rule
        // so the named font applies to the text.
        this.font = "@font-face {font-family:  $fontName ; src: url( $fontPath )}"
        this.fontFamily = "font-family:  $fontName ;"
        return this
    }

    fun removeHorizontalScroll(): WebViewDecorator {
        this.oneColumnStyle = "img{display: inline;height: auto;max-width: 100%;}"
        return this
    }

    fun setTextAligment(textAligment: String): WebViewDecorator {
        this.textAligment = "text-align:$textAligment;"
        return this
    }

    fun injectCSSStyle(cssStyle: String): WebViewDecorator {
        styles.add(cssStyle)
        return this
    }

    /**
     * A setter that was never called leaves its empty string, so that part of the body rule is
     * blank; with only setFontSize("14px") the body rule holds just "font-size: 14px ;".
     */
    fun build(description: String): String {
        val preparedDescription = prepareDescription(description)
        return "<html>" +
                "<head> " +
                "<style type=\"text/css\">" +
                "$font" +
                "body{" +
                "$fontFamily " +
                "$fontColor " +
                "$fontSize " +
                "$textAligment " +
                "} " +
                "$oneColumnStyle " +
                "${prepareCSSStyle()} " +
                "</style>" +
                "</head>" +
                "<body>$preparedDescription</body>" +
                "</html>"
    }

    private fun prepareCSSStyle(): String {
        val stringBuilder = StringBuilder()
        for (style in styles) {
            stringBuilder.append(" $style ")
        }
        return stringBuilder.toString()
    }

    open fun prepareDescription(_description: String): String {
        return _description
    }

    companion object {
        const val ALIGMENT_CENTER = "center"
        const val ALIGMENT_LEFT = "left"
        const val ALIGMENT_RIGHT = "right"
        const val ALIGMENT_JUSTIFY = "justify"
    }

}

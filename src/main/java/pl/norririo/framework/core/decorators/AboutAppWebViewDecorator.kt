/*
 * Builds the same styled page but rewrites each "upload/files" in the body to
 * "files/upload/files".
 */
package pl.norririo.framework.core.decorators

class AboutAppWebViewDecorator : WebViewDecorator() {
    override fun prepareDescription(_description: String): String {
        return _description.replace("upload/files", "files/upload/files")
    }
}

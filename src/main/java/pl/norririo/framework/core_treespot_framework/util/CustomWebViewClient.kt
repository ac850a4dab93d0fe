/*
 * WebView client that opens http and https links in an external viewer through ACTION_VIEW instead
 * of inside the WebView. It also fades an optional panel in each time a page finishes loading.
 */
package pl.norririo.framework.core_treespot_framework.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebViewClient : WebViewClient {

    val context: Context
    private val panelToFadeInAnimate: View?

    constructor(context: Context, panelToFadeInAnimate:  View?) : super() {
        this.context = context
        this.panelToFadeInAnimate = panelToFadeInAnimate
    }

    /**
     * Returning true tells the WebView the link was handled, while any other scheme returns false
     * and loads in place.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        if (request?.url?.toString()?.startsWith("http://") == true || request?.url?.toString()?.startsWith(
                        "https://"
                ) == true
        ) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(request.url.toString())))
            return true
        }

        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Alpha is set to 0 first, so the panel fades from invisible to opaque over 700 ms on an
        // accelerating curve.
        panelToFadeInAnimate?.alpha = 0f
        super.onPageFinished(view, url)
        panelToFadeInAnimate?.animate()
            ?.alpha(1f)
            ?.setDuration(700)
            ?.interpolator = AccelerateInterpolator()
    }
}

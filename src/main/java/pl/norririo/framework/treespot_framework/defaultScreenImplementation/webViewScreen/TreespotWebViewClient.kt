/*
 * Decides, for a WebView showing one page, which navigations stay inside the view and which are
 * handed to an external browser, and shows a supplied error view when a host cannot be resolved.
 * The constructor's url is the page the view may load itself. Both shouldOverrideUrlLoading
 * overloads apply the same three-way rule, and both onReceivedError overloads react only to
 * ERROR_HOST_LOOKUP.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen

import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import pl.norririo.framework.core.extensions.openBrowser
import pl.norririo.framework.core.extensions.removeHTTPandHTTPS

class TreespotWebViewClient(private val errorView: View?, private val url: String) :
    WebViewClient() {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only main-frame failures count here, so a failed subresource such as an image on an
        // unknown host does not cover the page with the error view.
        if(Build.VERSION.SDK_INT >= 23 && request?.isForMainFrame == true)
            when (error?.errorCode) {
                WebViewClient.ERROR_HOST_LOOKUP -> errorView?.visibility = View.VISIBLE
            }
    }

    @Suppress("DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP -> errorView?.visibility = View.VISIBLE
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        println("Loading request with url ${request?.url}")
        when {
            // Both sides go through removeHTTPandHTTPS before comparing; returning false lets the
            // WebView load the configured page itself.
            request?.url?.toString()?.removeHTTPandHTTPS() == url.removeHTTPandHTTPS() -> return false
            // This is a substring test, so any URL containing "http" anywhere, https links
            // included, is passed to openBrowser, and true marks the navigation as handled.
            request?.url?.toString()?.contains("http") == true -> {
                view?.context?.openBrowser(request.url.toString())
                return true
            }
            else -> {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        when {
            // Same rule as the request-based overload, used through the deprecated string
            // callback.
            url?.removeHTTPandHTTPS() == this.url.removeHTTPandHTTPS() -> return false
            url?.contains("http") == true -> {
                view?.context?.openBrowser(url)
                return true
            }
            else -> {
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

}

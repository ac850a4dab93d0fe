/*
 * Hosts a WebView screen whose content comes from fragment arguments: inline HTML, a URL, or a
 * page slug fetched through a shared view model. After inflation, onViewCreated takes a
 * subclass-supplied web view or builds one. It then adds a hidden error text view and installs a
 * TreespotWebViewClient that reveals that view on host lookup failures. Subclasses can swap the
 * layout, web view, view model or decorator through the open members.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.webViewScreen

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.HTML
import pl.norririo.framework.core.extensions.URL
import pl.norririo.framework.core.extensions.compatColor
import pl.norririo.framework.core.extensions.loadDataWithBaseURL
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.WebViewScreenViewModel
import pl.norririo.framework.treespot_framework.entities.Page
import pl.norririo.framework.treespot_framework.extensions.slug

open class WebViewBaseFragment : AbstractPostFragment() {

    /**
     * When this stays null, a full-size WebView is created and added to the inflated root instead.
     */
    open val webView: WebView? = null
    open val layoutId: Int = R.layout.empty_layout
    /**
     * Scoped to the activity, so fragments of the same activity share one instance; the fragment
     * must be attached when this is first read.
     */
    open val viewModel: WebViewScreenViewModel by lazy { ViewModelProviders.of(activity!!).get(WebViewScreenViewModel::class.java) }
    open val defaultDecorator = WebViewDecorator()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Nothing is loaded when the layout's root is not a ViewGroup, because the views could not be
     * added to it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? ViewGroup)?.let { layout ->
            loadDataToWebView(webView ?: createDefaultWebView(layout), createErrorLayout(layout))
        }
    }

    private fun createDefaultWebView(view: ViewGroup): WebView {
        val webView = WebView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        view.addView(webView)
        return webView
    }

    /**
     * Added after the web view, so in a FrameLayout root it draws over the page once made visible;
     * it starts GONE until the client shows it.
     */
    private fun createErrorLayout(view: ViewGroup): TextView {
        val errorView = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(-1, -1)
            gravity = Gravity.CENTER
            val padding = requireActivity().dip(20)
            setPadding(padding, padding, padding, padding)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            backgroundColor = this@WebViewBaseFragment.context.compatColor(R.color.white)
            text = getString(R.string.msg_no_internet_connection_or_other_error_try_again)
            visibility = View.GONE
        }
        view.addView(errorView)
        return errorView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadDataToWebView(webView: WebView, errorView: View? = null) {
        // Missing arguments become empty strings, which the when below treats as absent.
        val html = arguments?.HTML ?: ""
        val slug = arguments?.slug ?: ""
        val url = arguments?.URL ?: ""

        webView.settings.javaScriptEnabled = true
        webView.webViewClient = TreespotWebViewClient(errorView, url)

        // Sources are tried in the order html, url, slug: with html and url both set only the html
        // is shown, and with none set the web view stays empty.
        when {
            html.isNotEmpty() -> {
                val htmlDecorated = defaultDecorator.build(html)
                // The app's files directory, as a file URI, serves as the base URL for the inline
                // HTML.
                val uri = Uri.fromFile(context!!.filesDir).toString()
                webView.loadDataWithBaseURL(uri, htmlDecorated)
            }
            url.isNotEmpty() -> {
                webView.loadUrl(url)
            }
            slug.isNotEmpty() -> {
                // The load is requested before the subscription is made; each resulting Page
                // arrives through pageEmitter.
                loadDataFromPage(slug)
                observePageEmitter(webView)
            }
        }
    }

    /**
     * Each emitted page gets CSS that hides horizontal overflow and caps image width at 100%, then
     * loads on the main thread; errors are printed and then rethrown.
     */
    private fun observePageEmitter(webView: WebView) {
        val disposable = viewModel.pageEmitter
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    it.printStackTrace()
                    throw it
                },
                onNext = { page: Page ->
                    val html = defaultDecorator
                        .injectCSSStyle("body { overflow-x: hidden; }\nimg { max-width: 100%; }")
                        .build(page.content)
                    val uri = Uri.fromFile(context!!.filesDir).toString()
                    webView.loadDataWithBaseURL(uri, html)
                }
            )
        // Kept in the base class's composite so this subscription can be disposed along with the
        // others it holds.
        compositeDisposable.add(disposable)
    }

    private fun loadDataFromPage(slug: String) {
        viewModel.loadPageBySlug(slug)
    }

}

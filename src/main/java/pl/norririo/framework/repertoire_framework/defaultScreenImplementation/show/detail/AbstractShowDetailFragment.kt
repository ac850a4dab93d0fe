/*
 * Base fragment for a show detail screen. On each resume it asks the view model to load the show
 * whose id is in the arguments. Once view state is restored it subscribes to the view model's show
 * stream, keeping only successful responses and handling them on the main thread. Each success is
 * bound into the views, its HTML description is rendered in a web view with the app's font
 * settings, and the image is set to open a gallery. A stream error becomes a failure state on the
 * activity.
 */
package pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.repertoire_framework.binder.BaseShowBinder
import pl.norririo.framework.repertoire_framework.defaultScreenImplementation.show.AbstractShowViewModel
import pl.norririo.framework.repertoire_framework.entities.Show
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.library.state.ResponseModel
import pl.norririo.library.state.ResponseState

/**
 * USED IDS:
 * R.id.image
 * R.id.description_web_view
 * R.id.show_detail_panel
 */
abstract class AbstractShowDetailFragment : ArgumentProcessorFragment() {

    abstract val viewModel: AbstractShowViewModel

    /**
     * Resolved on each access from the current view; null while the view does not exist.
     */
    protected val descriptionWebView: WebView? get() = view?.findViewById<WebView>(descriptionWebViewId)

    protected val itemDetailPanel: ViewGroup? get() = view?.findViewById<ViewGroup>(itemDetailPanelId)

    /**
     * Built on each use from the fragment's current root view, so it must not be touched before
     * onCreateView has returned a ViewGroup.
     */
    open val showBinder: BaseShowBinder get() =
        object: BaseShowBinder(view as ViewGroup){
            // Shows the medium-size picture for the show's photo id; the context!! assertion
            // throws if the fragment is no longer attached to a context.
            override fun handleImage(it: ImageView, show: Show) {
                val url = UrlProvider.getItemPictureUrl(show.photoId, ImageSize.MEDIUM)
                Glide.with(this@AbstractShowDetailFragment.context!!)
                        .load(url)
                        .into(it)
            }
        }

    open val descriptionWebViewId = R.id.description_web_view

    open val itemDetailPanelId = R.id.show_detail_panel

    override fun onResume() {
        super.onResume()
        // Missing arguments or a missing id both give 0, which means no load happens; because this
        // runs on every resume, coming back to the fragment reloads the show.
        val itemId = arguments?.itemId ?: 0
        if(itemId != 0)
            viewModel.loadShow(itemId)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Loading and failure models are turned into empty streams, so only Success values reach
        // loadShow. The subscription is kept in compositeDisposable, and each call here adds
        // another one.
        compositeDisposable.add(viewModel.showModelEmitter
                .flatMap { if(it is ResponseModel.Success) Observable.just(it) else Observable.empty() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            loadShow(it.data)
                        },

                        {
                            // Reached only when the stream itself errors, not for a failure
                            // response model, since those are filtered out above.
                            onLinkBeforeShowLoadedError(it)
                        }
                )
        )
    }

    open fun onLinkBeforeShowLoadedError(it: Throwable) {
        // Uses the localized message, or the throwable's toString when that message is null.
        forceActivityState(
                ResponseState.FAILURE(it.localizedMessage ?: it.toString())
        )
    }

    /**
     * Fill in views with data from response.
     */
    protected open fun loadShow(show: Show) {
        // The showBinder getter builds a new binder around the current root view on every access.
        showBinder.bind(show)
        prepareDescription(show.description, descriptionWebView)
        // Clicking the image opens the gallery with the show's photo
        view?.findViewById<View?>(R.id.image)?.setOnClickListener {
            val bundle = Bundle()
            // The gallery receives a one-element id list holding only this show's photo id.
            bundle.putIds(listOf(show.photoId))

            val context = context
            val intent = Intent(context, TreespotGalleryActivity::class.java)
            intent.putExtras(bundle)
            context.startWithDefaultAnimation(intent)
        }
    }


    protected open fun prepareDescription(description: String, view: WebView?) {
        if (view != null) {
            // Runs on each load, so the client is replaced every time a show is bound.
            view.webViewClient = CustomWebViewClient(context, itemDetailPanel)

            val fontSettings = BaseTreespotApplication.settings.fontSettings

            val webSettings = view.settings

            webSettings.defaultTextEncodingName = "utf-8"
            // With a null base URL, the decorated HTML is loaded as UTF-8. The decorator removes
            // horizontal scrolling, justifies the text and applies the font file, color and size
            // from the settings.
            view.loadDataWithBaseURL(null,
                    WebViewDecorator()
                            .removeHorizontalScroll()
                            .setTextAligment("justify")
                            .setFont(fontSettings.WEB_VIEW_FONT_PATH,fontSettings.WEB_VIEW_FONT)
                            .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                            .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                            .build(description),
                    "text/html", "UTF-8", null)
        }
    }
}

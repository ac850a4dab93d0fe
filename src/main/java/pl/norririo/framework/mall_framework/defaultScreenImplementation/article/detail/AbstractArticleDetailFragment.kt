/*
 * Base screen for one article: the id given to hasItemId makes the view model load that article,
 * and once the view exists each article from articleEmitter passes through
 * linkBeforeArticleLoaded, moves to the main thread and is bound by onArticleLoaded. Stream errors
 * go to onLinkBeforeStoreLoadedError, which puts the activity into a failure state.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article.detail

import android.os.Bundle
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.mall_framework.binder.BaseArticleBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.library.state.ResponseState

abstract class AbstractArticleDetailFragment : ArgumentProcessorFragment() {

    abstract val articleViewModel: AbstractArticleViewModel
    abstract val articleBinder: BaseArticleBinder

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        super.hasItemId(itemId, savedInstanceState)
        articleViewModel.loadArticle(itemId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
       // The subscription is kept in compositeDisposable so it can be disposed with the fragment's
       // other subscriptions.
       compositeDisposable.add(
           articleViewModel.articleEmitter
               .map { linkBeforeArticleLoaded(it) }
               .observeOn(AndroidSchedulers.mainThread())
               .doOnNext { println("ARTICLE LOADED $it") }
               .subscribe(::onArticleLoaded, ::onLinkBeforeStoreLoadedError)
       )
   }
    /**
     * Runs before observeOn, so on the emitter's thread; an exception thrown here ends the stream
     * through the error handler.
     */
    open fun linkBeforeArticleLoaded(article : Article) : Article {
        return article
    }

    open fun onLinkBeforeStoreLoadedError(it: Throwable) {
        // Falls back to toString when the throwable has no localized message.
        forceActivityState(ResponseState.FAILURE(it.localizedMessage ?: it.toString()))
    }
    open fun onArticleLoaded(article: Article) {
        articleBinder.bind(article)
    }
}

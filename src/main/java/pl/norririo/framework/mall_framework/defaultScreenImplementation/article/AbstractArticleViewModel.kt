/*
 * Exposes article lists and single articles to screens as state streams built on the repository's
 * creators. A load call pushes a query builder into a creator's relay, and results arrive through
 * the matching model emitter as in-progress, loaded or failure states. Custom lists can be
 * injected into the list stream next to query results. Both model emitters are shared, replay
 * their latest state, and keep their connection in compositeDisposable.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.article

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.mall_framework.repository.ArticleRepository
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel

abstract class AbstractArticleViewModel : TitledViewModel() {

    open val repository = ArticleRepository()

    private val articleSubject = BehaviorSubject.create<ListScreenModel<Article>>()

    /**
     * Starts with InProgress so a screen can show loading before any result arrives. After an
     * error, it emits Failure and the stream ends. autoConnect(1) connects on the first
     * subscriber, and later subscribers get the last replayed state.
     */
    val articleListModelEmitter: Observable<out ListScreenModel<Article>> = Observable.merge(
        repository.articleListCreator.observable.map { ListScreenModel.Loaded(it) },
        articleSubject
    )
        .startWith(ListScreenModel.InProgress())
        .onErrorReturn { ListScreenModel.Failure(it) }
        .replay(1).autoConnect(1) { compositeDisposable.add(it) }

    val articleModelEmitter: Observable<out ResponseModel<Article>> = repository.articleCreator.observable.map<ResponseModel<Article>> {
        ResponseModel.Success(it)
    }
        .startWith(ResponseModel.InProgress())
        .onErrorReturn { ResponseModel.Failure(it) }
        .replay(1).autoConnect(1) { compositeDisposable.add(it) }

    /**
     * Drops InProgress and Failure states and passes on only loaded article lists.
     */
    val articleListEmitter: Observable<List<Article>> = articleListModelEmitter.flatMap {
        if (it is ListScreenModel.Loaded)
            Observable.just(it.data)
        else
            Observable.empty()
    }

    val articleEmitter: Observable<Article> = articleModelEmitter.flatMap {
        if (it is ResponseModel.Success)
            Observable.just(it.data)
        else
            Observable.empty()
    }

    open fun loadArticles(sqlBuilder: ArticleSqlBuilder):Observable<out ListScreenModel<Article>> {
        repository.articleListCreator.pushToRelay(sqlBuilder)
        return articleListModelEmitter
    }

    /**
     * The builder is changed in place by adding an id equality filter, so a builder passed in by
     * the caller keeps that filter afterwards.
     */
    open fun loadArticle(id: Int, sqlBuilder: ArticleSqlBuilder = ArticleSqlBuilder().withAll()):Observable<out ResponseModel<Article>> {
        sqlBuilder.filterById { FilterOption.EQ(it, id) }
        repository.articleCreator.pushToRelay(sqlBuilder)
        return articleModelEmitter
    }

    /**
     * articleSubject is merged into articleListModelEmitter, so custom lists reach the same
     * subscribers as query results.
     */
    open fun putCustomArticles(list: ListScreenModel<Article>) {
        articleSubject.onNext(list)
    }

    override fun onDatabaseChange() {
        super.onDatabaseChange()

        // Re-run the last queries so the emitters reflect the changed database
        compositeDisposable.add(
            repository.articleListCreator.subject.take(1)
                .subscribe({
                    // take(1) ends the subscription after one resend.
                    repository.articleListCreator.pushToRelay(it)
                }, {})
        )
        compositeDisposable.add(
            repository.articleCreator.subject.take(1)
                .subscribe({
                    repository.articleCreator.pushToRelay(it)
                }, {})
        )
    }
}

/*
 * Exposes news categories as one stream. It merges repository results, wrapped as Loaded, with any
 * states pushed directly into newsCategorySubject. loadNewsCategories pushes true into the
 * repository's relay, whose observable feeds that stream.
 */
package pl.norririo.framework.treespot_framework.baseViewModel

import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel
import pl.norririo.framework.treespot_framework.news.NewsCategory
import pl.norririo.framework.treespot_framework.repository.NewsRepository

abstract class AbstractNewsCategoryViewModel : TitledViewModel() {

    private val newsRepository: NewsRepository = NewsRepository()

    /**
     * Public so callers can push other states, such as errors or progress, alongside the
     * repository results.
     */
    val newsCategorySubject: BehaviorSubject<ListScreenModel<NewsCategory>> = BehaviorSubject.create()

    val newCategoryEmitter = newsRepository.newsCategorySubjectRelay.observable
            .map<ListScreenModel<NewsCategory>> { ListScreenModel.Loaded(it) }
            .mergeWith(newsCategorySubject)

    fun loadNewsCategories() {
        newsRepository.newsCategorySubjectRelay.pushToRelay(true)
    }
}

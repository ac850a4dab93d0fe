/*
 * Connects the view model's name-filter text to a collection filterer. Each emitted text either
 * removes or registers a filter under one tag, then reruns filtering and hands the result to a
 * callback. By default the filter text and item names both go through
 * removePolishSignsAndLowerCase before a contains check.
 */
package pl.norririo.framework.core_treespot_framework.list

import io.reactivex.disposables.Disposable
import pl.norririo.framework.core.extensions.removePolishSignsAndLowerCase
import pl.norririo.framework.core_database.filterer.Filterer
import pl.norririo.framework.core_treespot_framework.entities.NameItem
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.treespot.extensions_rx.subscribeOrThrow

class NameFilterer<T : NameItem>(
    private val viewModel: BaseFilterViewModel,
    private val collectionFilterer: Filterer.OnCollection<T>
) {

    /**
     * Applies the name filter under [filterTag] on each emitted filter text (an empty text removes it)
     * and passes the filtered collection to [onFinished].
     */
    fun prepareNameCollectionFiltering(
        filterTag: String,
        onFinished: (List<T>) -> Unit,
        namePredicate: (String, NameItem) -> Boolean = { name, item ->
            item.name.removePolishSignsAndLowerCase().contains(name)
        }
    ): Disposable {
        // The caller owns the returned Disposable and must dispose it to stop the filtering.
        return viewModel.nameFilterRelay.observable
            .map { nameFilter ->
                if (nameFilter.isEmpty()) {
                    collectionFilterer.removeFilter(filterTag)
                } else {
                    collectionFilterer.addFilter(filterTag) {
                        // This cast holds for items of type T, since T is bounded by NameItem.
                        val nameEntity = it as NameItem
                        namePredicate(nameFilter.removePolishSignsAndLowerCase(), nameEntity)
                    }
                }
                // Filtering reruns on every emission, including an empty text, so onFinished
                // receives a result for each change.
                collectionFilterer.filter()
            }
            .subscribeOrThrow { onFinished(it) }
    }
}

/*
 * Keeps the latest filter options and reports each replacement to observers. A ReplaceFilters
 * request posts ClearFilters for an empty collection and SetFilters otherwise, then stores the
 * collection.
 */
package pl.norririo.framework.core_treespot_framework.sortAndFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.framework.core_treespot_framework.view_model.CoroutineViewModel
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class NewFilterViewModel : CoroutineViewModel() {

    private val _filterResponseData = MutableLiveData<Response>()

    /**
     * The same object is exposed as read-only LiveData, so only this class can post to it.
     */
    val filterResponseData = _filterResponseData as LiveData<Response>

    var filterOptions: Collection<FilterOption> = listOf()
        private set

    fun request(request: Request) {
        when (request) {
            is Request.ReplaceFilters -> {
                if (request.filterOptions.isEmpty())
                    // postValue dispatches to the main thread later, so filterOptions is already
                    // updated when observers run. If several posts arrive before dispatch,
                    // observers get only the last one.
                    _filterResponseData.postValue(Response.ClearFilters)
                else
                    _filterResponseData.postValue(Response.SetFilters(request.filterOptions))
                filterOptions = request.filterOptions
            }
        }
    }

    sealed class Response {

        class SetFilters(val filterOptions: Collection<FilterOption>) : Response()

        object ClearFilters : Response()

    }

    sealed class Request {

        class ReplaceFilters(val filterOptions: Collection<FilterOption>) : Request()

    }

}

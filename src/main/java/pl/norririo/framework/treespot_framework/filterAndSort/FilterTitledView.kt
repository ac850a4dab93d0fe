/*
 * Filter view that also emits the text for its button title.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import io.reactivex.Observable
import pl.norririo.framework.core_treespot_framework.filterAndSort.FilterView

interface FilterTitledView : FilterView {
    val buttonTitleEmitter : Observable<String>
}

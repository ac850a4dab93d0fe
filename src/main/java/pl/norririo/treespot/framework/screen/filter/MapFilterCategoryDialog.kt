/*
 * On dismissal, publishes the gathered category choice, if there is one, as a one-item list. It
 * then always signals that the dialog closed, in that order.
 */
package pl.norririo.treespot.framework.screen.filter

import android.content.DialogInterface
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class MapFilterCategoryDialog : FilterCategoryDialog() {
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        gatherFilterOptions()?.let { option: FilterOption ->
            viewModel.filterSubject.onNext(listOf(option))
        }
        viewModel.dismissedDialogSubject.onNext(true)
    }
}

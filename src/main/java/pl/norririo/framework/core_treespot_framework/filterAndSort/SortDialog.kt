/*
 * Shows the sort options from the fragment arguments as a list dialog. Tapping an item stores its
 * position and emits its text, so a SortView caller can retitle a button and later read the chosen
 * option.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.extensions.getSortOptions

class SortDialog : DialogFragment(), SortView {

    var selectedItem = -1

    private val titleSubject = PublishSubject.create<String>()

    var possibleSortOptions = emptyList<CollectionSortOption>()

    /**
     * Returns null until an item is tapped, because selectedItem starts at -1. The index fits
     * possibleSortOptions because the dialog list is mapped from that same list.
     */
    override fun gatherSortOption() = if (selectedItem >= 0) possibleSortOptions[selectedItem] else null

    override fun getButtonTitleEmitter() = titleSubject as Observable<String>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        possibleSortOptions = arguments!!.getSortOptions()
        val collectionSortOptions = possibleSortOptions.map { it.name }

        return MaterialDialog.Builder(context!!)
                .items(collectionSortOptions)
                .itemsCallback { dialog, itemView, position, text ->
                    selectedItem = position
                    titleSubject.onNext("$text")
                }.build()
    }
}

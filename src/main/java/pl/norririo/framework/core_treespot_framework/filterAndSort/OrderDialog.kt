/*
 * Dialog fragment that lets the user choose ascending or descending order. A tap stores the picked
 * index, which isOrderReversed reads, and sends the picked label through titleSubject.
 * getButtonTitleEmitter puts the ascending label in front of that stream to give a button-title
 * feed.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

class OrderDialog : DialogFragment(), OrderView {

    /**
     * Index into possibleSortOptions, where 0 is the first entry (ascending).
     */
    var selectedItem = 0
    private val titleSubject = PublishSubject.create<String>()

    var possibleSortOptions = listOf(BaseTreespotApplication.getString(R.string.ascending), BaseTreespotApplication.getString(R.string.descending))

    override fun isOrderReversed(): Boolean {
        // Any index other than 0 counts as reversed; for example, 1 (descending) gives true.
        return selectedItem != 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached.
        val dialog = MaterialDialog.Builder(context!!)
                .items(possibleSortOptions)
                .itemsCallback { _, _, i, text ->
                    selectedItem = i
                    // A PublishSubject only reaches subscribers that are present when it emits.
                    titleSubject.onNext(text.toString())
                }.build()
        return dialog
    }

    fun getButtonTitleEmitter(): Observable<String> {
        // Each new subscriber first gets the ascending label, whatever selectedItem holds, and
        // then later picks.
        return titleSubject.startWith(BaseTreespotApplication.getString(R.string.ascending))
    }

}

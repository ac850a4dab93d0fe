/*
 * Builds a filter-and-sort screen from layoutId and sends the user's choices to filterViewModel.
 * onViewCreated empties the collected sort and filter views, links the progress button to the view
 * model's processing state, sets the submit click and adds a sort picker when the view model
 * offers sort options. On submit it sets processing to true, then pushes one option per sort view,
 * reversed by orderView's answer, and one per filter view into the view model's subjects. Every
 * subscription goes into compositeDisposable, and subclasses supply filterViewModel and may fill
 * filterViews and orderView.
 */
package pl.norririo.framework.core_treespot_framework.filterAndSort

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dd.processbutton.iml.ActionProcessButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.extensions.putSortOptions
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel

abstract class BaseFilterFragment : AbstractPostFragment() {

    companion object {
        /**
         * Tag under which the sort dialog is shown in childFragmentManager.
         */
        public const val SORT_DIALOG_TAG = "SORT_DIALOG"
    }

    /**
     * Supplies possibleCollectionSort plus the processing, sort and filter subjects that this
     * fragment reads and feeds.
     */
    abstract val filterViewModel: BaseFilterViewModel


    /**
     * On submit, each entry gives at most one FilterOption, and null results are dropped.
     */
    protected val filterViews = mutableListOf<FilterView>()
    /**
     * While this is null, every gathered sort option is sent with reversed = false.
     */
    protected var orderView: OrderView? = null

    protected val sortViews = mutableListOf<SortView>()

    open val defaultSmallLabelSize = 18 //sp

    open val defaultBigLabelSize = 20 //sp

    /**
     * Only the submit click uses this id; controlSubmitButton always looks up R.id.filter_button
     * for the progress display.
     */
    open val filterButtonId = R.id.filter_button

    /**
     * Must contain the submit button and a sorter_menu LinearLayout, because labels and buttons
     * cast their layout params to LinearLayout.LayoutParams.
     */
    protected open val layoutId = R.layout.base_filter_fragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(layoutId, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lists outlive the view, so clearing them stops a recreated view from gathering the
        // same entries twice.
        sortViews.clear()
        filterViews.clear()
        // These steps need the view from onCreateView, which exists at this point.
        controlSubmitButton()
        prepareSubmitClick()
        checkPossibleSortOptions()


    }

    private fun checkPossibleSortOptions() {
        if (filterViewModel.possibleCollectionSort.isNotEmpty())
            createSortDialog(filterViewModel.possibleCollectionSort)
    }

    private fun prepareSubmitClick() {
        (view?.findViewById<View>(filterButtonId) as View).setOnClickListener {
            // Processing goes true first, so the button shows endless progress before the results
            // are emitted.
            filterViewModel.processingState.onNext(true)
            // Example: two sort views, one returns null, and orderView reports reversed, which
            // leaves one option with reversed = true.
            val collectionSortOptions = sortViews.mapNotNull { it.gatherSortOption()?.copy(reversed = orderView?.isOrderReversed() ?: false) }
            filterViewModel.pickedCollectionSortSubject.onNext(collectionSortOptions)
            val filterOptions = filterViews.mapNotNull { it.gatherFilterOptions() }
            filterViewModel.filterSubject.onNext(filterOptions)
        }
    }

    private fun controlSubmitButton() {
        // view!! throws when there is no view; without the button nothing is subscribed.
        if (view!!.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
            // skip(1) ignores the first delivered state, so only later changes drive the button.
            val disposable = filterViewModel
                    .processingStateEmitter
                    .skip(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { loading ->
                        if (!loading) {
                            // When processing ends, the button shows 100 (done), then resets to 0
                            // after 1000 ms; the delayed step uses view? because the view may be
                            // gone by then.
                            if (view!!.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
                                view!!.findViewById<ActionProcessButton>(R.id.filter_button)?.setProgress(100)
                                view!!.findViewById<ActionProcessButton>(R.id.filter_button)?.postDelayed({
                                    view?.findViewById<ActionProcessButton>(R.id.filter_button)?.setProgress(0)
                                }, 1000)
                            }
                        } else {
                            // When processing starts, endless mode with progress 1 shows a running
                            // spinner.
                            if (view!!.findViewById<ActionProcessButton>(R.id.filter_button) != null) {
                                view!!.findViewById<ActionProcessButton>(R.id.filter_button)?.setMode(ActionProcessButton.Mode.ENDLESS)
                                view!!.findViewById<ActionProcessButton>(R.id.filter_button)?.setProgress(1)
                            }

                        }

                    }
            // Disposed together with the fragment's other subscriptions.
            compositeDisposable.add(disposable)
        }
    }

    /**
     * Adds a label and a button to sorter_menu and registers the dialog in sortViews, so its
     * choice is gathered on submit. For [A, B], the button starts as A's name and then follows the
     * dialog's title emitter.
     */
    open fun createSortDialog(list: List<CollectionSortOption>) {

        if (list.isNotEmpty()) {
            val sortDialog = SortDialog()
            sortDialog.arguments = Bundle().putSortOptions(list)
            sortViews += sortDialog
            // The !! throws if sorter_menu is missing or is not a ViewGroup.
            createLabel(getString(R.string.select_sorting_type), (view?.findViewById<View>(R.id.sorter_menu) as? ViewGroup)!!, defaultBigLabelSize)
            createButton(list[0].name, (view?.findViewById<View>(R.id.sorter_menu) as? ViewGroup)!!, defaultSmallLabelSize,
                    { view -> sortDialog.show(childFragmentManager, SORT_DIALOG_TAG) },
                    sortDialog.getButtonTitleEmitter()
            )

        }

    }


    /**
     * Adds a white label with a 20 dp top margin and 10 dp padding on every side.
     */
    protected open fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        val textView = TextView(context)
        groupView.addView(textView)
        // The cast holds only while groupView gives its children LinearLayout params.
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = requireActivity().dip(20)
        textView.text = text
        textView.textColor = Color.WHITE
        textView.layoutParams = layoutParams
        textView.setPadding(requireActivity().dip(10), requireActivity().dip(10), requireActivity().dip(10), requireActivity().dip(10))

    }

    /**
     * Styled like createLabel, with an optional click callback and title stream; the TextView is
     * returned for further setup.
     */
    protected open fun createButton(text: String, groupView: ViewGroup, textSpSize: Int, callback: ((View) -> Unit)? = null, titleEmitter: Observable<String>? = null): TextView {
        val textView = TextView(context)
        groupView.addView(textView)
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = requireActivity().dip(20)
        textView.text = text
        textView.textColor = Color.WHITE
        textView.layoutParams = layoutParams
        textView.setPadding(requireActivity().dip(10), requireActivity().dip(10), requireActivity().dip(10), requireActivity().dip(10))

        callback?.let { textView.setOnClickListener(callback) }
        titleEmitter?.let {
            // Each emitted string replaces the button text.
            val disposable = titleEmitter.subscribe { text ->
                textView.text = text
            }
            compositeDisposable.add(disposable)
        }
        return textView
    }

}

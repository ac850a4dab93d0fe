/*
 * Builds the picker's view by inflating getLayoutId and finding the RecyclerView by
 * recyclerViewId. That list gets a vertical LinearLayoutManager, the carouselAdapter and a
 * LinearSnapHelper, and starts at the adapter's middle position. A scroll listener waits for the
 * list to come to rest and takes the view the snap helper centred. It then turns that view's
 * carousel position into a wrapped-adapter position and pushes the item from itemGetter into
 * subject.
 */
package github.com.coneey.carousellistpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.subjects.Subject

/**
 * Dialog with an endless carousel list (recyclerViewId in the getLayoutId layout). The item the
 * user scrolls to the middle is the pick: it is sent to subject once the list comes to rest.
 */
abstract class PickerDialogFragment<T : Any> : DialogFragment() {

    abstract val subject: Subject<T>

    abstract val recyclerViewId: Int

    /**
     * Item at a position of the wrapped adapter.
     */
    abstract val itemGetter: (Int) -> T

    abstract val carouselAdapter: CarouselAdapter

    abstract val getLayoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId, container, false)
        val recyclerView = view.findViewById<RecyclerView>(recyclerViewId)
        val layoutManager = LinearLayoutManager(context)
        val snapHelper = LinearSnapHelper()
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = carouselAdapter
        // Attached after the layout manager and adapter are set, because the snap helper works
        // through the RecyclerView's layout manager.
        snapHelper.attachToRecyclerView(recyclerView)
        // Starting at the middle leaves about a billion positions in each direction, and that
        // position shows the wrapped adapter's first item.
        layoutManager.scrollToPosition(carouselAdapter.middlePosition)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // When no view is snapped, for example because the list is empty, nothing is sent.
                val snapped = snapHelper.findSnapView(layoutManager) ?: return
                val position = recyclerView.getChildAdapterPosition(snapped)
                // NO_POSITION is returned when the view is not bound to a current adapter
                // position, so that rest is skipped.
                if (position != RecyclerView.NO_POSITION) {
                    subject.onNext(itemGetter(carouselAdapter.getRealPosition(position)))
                }
            }
        })
        return view
    }
}

/*
 * A carousel picker dialog that chooses a month and turns the choice into a date range filter on
 * event.date_start. months holds each entry's name, month number and day count, with an "all"
 * entry marked by -1. QuickAdapter displays the names, and itemGetter maps a carousel position
 * back to its entry. Picks arrive through subject, and the subscription made in onCreate stores
 * the latest one in lastPick for gatherFilterOptions to read until onDestroy disposes it.
 */
package pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import github.com.coneey.carousellistpicker.CarouselAdapter
import github.com.coneey.carousellistpicker.PickerDialogFragment

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.util.Calendar

import kotlin.Triple

import pl.norririo.framework.core.extensions.isLeapYear
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.filterAndSort.FilterTitledView
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

open class BaseMonthPickerDialog : PickerDialogFragment<Triple<String, Int, Int>>(),
    FilterTitledView {

    /**
     * Built during construction through the application object, so
     * BaseTreespotApplication.application must be set before the dialog is created. February's
     * length is fixed from the current year at that moment, for example 29 in a leap year.
     */
    val months: List<Triple<String, Int, Int>> = listOf(
        Triple(getMonth(R.string.all), -1, -1),
        Triple(getMonth(R.string.january), 1, 31),
        Triple(
            getMonth(R.string.february),
            2,
            if (Calendar.getInstance().isLeapYear()) 29 else 28
        ),
        Triple(getMonth(R.string.march), 3, 31),
        Triple(getMonth(R.string.april), 4, 30),
        Triple(getMonth(R.string.may), 5, 31),
        Triple(getMonth(R.string.june), 6, 30),
        Triple(getMonth(R.string.july), 7, 31),
        Triple(getMonth(R.string.august), 8, 31),
        Triple(getMonth(R.string.september), 9, 30),
        Triple(getMonth(R.string.october), 10, 31),
        Triple(getMonth(R.string.november), 11, 30),
        Triple(getMonth(R.string.december), 12, 31)
    )

    /**
     * Positions in this adapter match indexes in months, which lets itemGetter resolve a carousel
     * position directly.
     */
    val quickAdapter: QuickAdapter = QuickAdapter(months)

    /**
     * A BehaviorSubject replays the latest pick, so a late subscriber to buttonTitleEmitter still
     * receives the current month name.
     */
    override val subject: Subject<Triple<String, Int, Int>> = BehaviorSubject.create()

    override val recyclerViewId: Int = R.id.months_list

    override val itemGetter: (Int) -> Triple<String, Int, Int> = { position ->
        months[position]
    }

    override val carouselAdapter: CarouselAdapter = CarouselAdapter(quickAdapter)

    override val getLayoutId: Int = R.layout.fragment_moth_filter_dialog

    /**
     * Returns null until a month has been picked. The "all" entry, whose second value is -1, only
     * requires date_start to be present.
     */
    override fun gatherFilterOptions(): FilterOption? {
        return lastPick?.let {
            if (it.second == -1)
                FilterOption.NOTNULL(
                    "event.date_start"
                )
            else {
                // Bounds are strict, current-year date strings one day outside the month, e.g.
                // March gives date_start > "2024-03-00" and < "2024-03-32", so events on the
                // first and last day fall inside.
                FilterOption.GT(
                    "event.date_start",
                    "${Calendar.getInstance().get(Calendar.YEAR)}-${it.second.toString().let {
                        String.format("%02d", it.toInt())

                    }}-00"
                ).addAnd(
                    FilterOption.LT(
                        "event.date_start",
                        "${Calendar.getInstance().get(Calendar.YEAR)}-${it.second.toString().let {
                            String.format("%02d", it.toInt())

                        }}-${it.third + 1}"
                    )
                )
            }
        }
    }

    override val buttonTitleEmitter: Observable<String>
        get() = subject.map { it.first }

    private fun getMonth(monthId: Int): String =
        BaseTreespotApplication.application.getString(monthId)

    /**
     * Written only by the subscription in onCreate.
     */
    private var lastPick: Triple<String, Int, Int>? = null
    var subscribe: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribe = subject.subscribe {
            lastPick = it
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        subscribe?.dispose()
    }

    /**
     * Each bind looks up the title view again rather than caching it.
     */
    class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(s: String) {
            itemView.findViewById<TextView>(R.id.tittle).text = s
        }
    }

    /**
     * Inner so it can use the fragment's layoutInflater; each row shows only the month name, the
     * first value of its triple.
     */
    inner class QuickAdapter(val list: List<Triple<String, Int, Int>>) :
        RecyclerView.Adapter<QuickViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickViewHolder {
            return QuickViewHolder(
                layoutInflater.inflate(
                    R.layout.test_row,
                    parent, false
                )
            )
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: QuickViewHolder, position: Int) {
            holder.bind(list[position].first)
        }
    }
}

/*
 * Shows a list of items in a RecyclerView, holding them in objects and asking a ViewHolderManager
 * for each item's view type and holder. Items change when objects is replaced with a new list,
 * either through the add and set calls or through populateList. populateList takes (list, tag)
 * pairs from a Flowable and applies each list on the main thread. Clicks reach onViewClicked with
 * the view type, position and item.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.lists.recyclerView.ScreenModelTag

open class MultiViewRecyclerAdapter<T>(private val viewHolderManager: ViewHolderManager<T>,
                                       val disableClicks:Boolean=false) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    /**
     * Holds the tag of the latest populateList emission; doOnNext writes it before the list
     * reaches the main thread, where it is read to decide scrolling.
     */
    protected var TAG = ScreenModelTag.EMPTY_TAG
    open var objects: List<T> = ArrayList()
    var onListPopulateFinish : (()->Unit)? = null
    open var onViewClicked: ((viewId: Int, position: Int, item: T) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindViewHolder(position, objects[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val holder =  viewHolderManager.create(viewType, parent)
        if(disableClicks) {
            holder.onClick = null
        }else {
            // The position is read at click time, not when the holder is created, because a
            // recycled holder can show a different item; a NO_POSITION result drops the click.
            holder.onClick = {
                val adapterPosition = holder.adapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onViewClicked?.invoke(viewType, adapterPosition, objects[adapterPosition])
                }
            }
        }
        return holder
    }

    /**
     * A non-empty payload list lets the holder apply a partial update; otherwise the full bind
     * runs.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            holder.bindWithPayload(position, objects[position], payloads)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    fun addItems(items : List<T>){
        // A copy is extended and assigned, so the list previously held in objects is left
        // unaltered.
        val tmpList = objects.toMutableList()
        tmpList.addAll(items)
        objects = tmpList
        notifyDataSetChanged()
    }

    fun addItem(item : T){
        val tmpList = objects.toMutableList()
        tmpList.add(item)
        objects = tmpList
        // With 3 items before the call, the new item lands at index 3, which is the position
        // reported.
        notifyItemInserted(objects.size - 1)
    }

    open fun setItems(data : List<T>){
        objects = data.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return objects.size
    }

    open fun populateList(objectsStream : Flowable<Pair<List<T>, ScreenModelTag>>, list:RecyclerView):Disposable{
        return objectsStream.doOnNext {
                    TAG = it.second
                }
                .concatMap { Flowable.just(it.first) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {println(it.message)}
                        ,onNext = {
                    if(TAG == ScreenModelTag.SCROLL_TO_TOP){
                        list.scrollToPosition(0)
                    }
                    objects = it
                    notifyDataSetChanged()
                    onListPopulateFinish?.invoke()
                })
    }

    override fun getItemViewType(position: Int): Int {
        return viewHolderManager.getType(objects[position], position)
    }

}

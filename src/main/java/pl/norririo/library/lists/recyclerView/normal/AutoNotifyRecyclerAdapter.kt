/*
 * Keeps a RecyclerView adapter in step with a stream of item lists. populateList subscribes to the
 * stream and records each emission's screen tag. On a computation thread it pairs every new list
 * with the autoNotify result against the previous list. On the main thread it may scroll to the
 * top, then swaps in the new list, dispatches the diff and calls onListPopulateFinish.
 */
package pl.norririo.library.lists.recyclerView.normal

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.AutoUpdatableAdapter
import pl.norririo.library.lists.recyclerView.ScreenModelTag

open class AutoNotifyRecyclerAdapter<T : IdentifiableEntity>(
    viewHolderManager: ViewHolderManager<T>,
    disableClicks: Boolean = false
)
    : MultiViewRecyclerAdapter<T>(viewHolderManager, disableClicks), AutoUpdatableAdapter {

    private var populateDisposable: Disposable? = null
    /**
     * By default every pair of items counts as having the same content, so subclasses override
     * this to let changed items be detected.
     */
    open val compareContent: (T, T) -> Boolean = { _, _ -> true }
    open val payloadCreator: (T, T) -> Any? = { _, _ -> null }

    override var objects: List<T> = mutableListOf()

    override fun populateList(objectsStream: Flowable<Pair<List<T>, ScreenModelTag>>, list: RecyclerView): Disposable {
        // Seed for scan: the first real list is compared against an empty list, and skip(1) later
        // drops this seed emission.
        val pair: Pair<List<T>, DiffUtil.DiffResult?> = Pair(emptyList<T>(), null)
        // Cancels any earlier stream so only one subscription writes objects.
        populateDisposable?.dispose()
        populateDisposable = objectsStream
            .doOnNext { TAG = it.second }
            .concatMap { Flowable.just(it.first) }
            .scan(pair) { pairOld, newObjects ->
                Pair(newObjects, this.autoNotify(
                    pairOld.first,
                    newObjects,
                    compareContent,
                    payloadCreator)
                )
            }
            .skip(1)
            .map { it.first.toMutableList() to it.second }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (onError = {throw it}, onNext = {
                if (TAG == ScreenModelTag.SCROLL_TO_TOP) list.scrollToPosition(0)

                objects = it.first

                it.second?.dispatchUpdatesTo(this)

                if (onListPopulateFinish != null) {
                    onListPopulateFinish!!()
                }
            })
        return populateDisposable!!
    }

    override fun getItemCount(): Int = objects.size
}

/*
 * Base screen for one store, following the same load-and-bind flow as the article screen. On each
 * store from storeEmitter it first fills an info pager and then binds the store. getInfoPagerItems
 * builds the pager items from two overridable creator lambdas, a phone item and a website item.
 * Each item gets an icon id, a label string, the store's text, that text's non-emptiness and a
 * click handler. The pager is found by itemInfoPagerId in the current view.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.detail

import android.os.Bundle
import android.view.View

import io.reactivex.android.schedulers.AndroidSchedulers

import pl.norririo.framework.core.extensions.openBrowser
import pl.norririo.framework.core.extensions.openDialer
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.mall_framework.binder.BaseStoreBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_framework.R
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.library.state.ResponseState

abstract class AbstractStoreDetailFragment : ArgumentProcessorFragment() {

    abstract val storeViewModel: AbstractStoreViewModel
    abstract val storeBinder: BaseStoreBinder

    /**
     * Override this to look up the pager under a different view id.
     */
    open val itemInfoPagerId : Int
        get() = R.id.item_info_pager

    /**
     * Nullable: it is looked up in the current view on each access, so it is null while no
     * view exists.
     */
    protected val infoStorePager: InfoPager?
        get() = view?.findViewById<View>(itemInfoPagerId) as InfoPager?

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        super.hasItemId(itemId, savedInstanceState)
        storeViewModel.loadStore(itemId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
       super.onViewCreated(view, savedInstanceState)
       compositeDisposable.add(
           storeViewModel.storeEmitter
               .map { linkBeforeStoreLoaded(it) }
               .observeOn(AndroidSchedulers.mainThread())
               .doOnNext { println("STORE LOADED $it") }
               .subscribe({
                   // The pager is filled before the binder runs, so onStoreLoaded overrides see it
                   // already set.
                   prepareStoreViews(it)
                   onStoreLoaded(it)
               }, ::onStoreLoadedError)
       )
   }
    open fun linkBeforeStoreLoaded(store : Store) : Store{
        return store
    }

    open fun onStoreLoadedError(it: Throwable) {
        forceActivityState(ResponseState.FAILURE(it.localizedMessage ?: it.toString()))
    }
    open fun onStoreLoaded(store: Store) {
        storeBinder.bind(store)
    }

    open fun prepareStoreViews(store : Store) {
      val pagerItems = ArrayList(getInfoPagerItems(store))
      // If no view exists, infoStorePager is null and the items are silently not set.
      infoStorePager?.setInfoItems(pagerItems, store)

    }

    /**
     * Phone comes first, then website. Overrides can add to, reorder or drop these.
     */
    open fun getInfoPagerItems(store: Store) : List<InfoItem> {
        val items = mutableListOf<InfoItem>()
        items += phoneInfoStoreCreator(store)
        items += websiteInfoItemCreator(store)
        return items
    }

    /**
     * The lambda reads phoneInfoItemDrawableId and phoneInfoItemClick only when called, so their
     * later declaration is fine. An empty phone passes false as the fourth argument.
     */
    open val phoneInfoStoreCreator : (store : Store) -> InfoItem = {
        InfoItem(phoneInfoItemDrawableId, context.getString(R.string.call), it.phone, it.phone.isNotEmpty(), phoneInfoItemClick)
    }

    /**
     * Casts its argument to Store, so it must be invoked with the Store; any other value, or null,
     * makes the cast throw.
     */
    open val phoneInfoItemClick: (s : Any?) -> Unit = {
        context.openDialer((it as Store).phone)
    }

    open val phoneInfoItemDrawableId = R.drawable.contact_phone

    open val websiteInfoItemCreator : (store : Store) -> InfoItem = {
        InfoItem(websiteInfoItemDrawableId, context.getString(R.string.visit), it.www, it.www.isNotEmpty(), websiteInfoItemClick)
    }

    open val websiteInfoItemClick: (s : Any?) -> Unit = {
        context.openBrowser((it as Store).www)
    }

    open val websiteInfoItemDrawableId = R.drawable.contact_www
}

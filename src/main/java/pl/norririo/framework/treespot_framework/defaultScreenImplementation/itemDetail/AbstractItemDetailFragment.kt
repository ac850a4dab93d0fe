/*
 * Shows an item's detail screen by turning each successful item response into filled views: an
 * info pager of contact actions, an HTML description, date fields, a photo pager and the fields
 * bound by baseItemBinder. Subclasses supply itemEmitter and viewModel, and may override view ids,
 * info item creators and click handlers. hasItemId starts loading through the view model, and
 * observeItem must be called for results to reach loadItem. After each load, the user's location
 * can be watched to refresh the distance shown. All subscriptions are collected in
 * compositeDisposable, and the lazy views read the fragment's view, so they should first be
 * touched once that view exists.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.dialog.PhoneDialog
import pl.norririo.framework.core.extensions.openBrowser
import pl.norririo.framework.core.extensions.openDialer
import pl.norririo.framework.core.extensions.openEmail
import pl.norririo.framework.core.extensions.toDefaultString
import pl.norririo.framework.core.extensions.toMilis
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.extensions.isTheSame
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel

abstract class AbstractItemDetailFragment : ArgumentProcessorFragment() {

    open val pagerClick: ((List<Multimedia>, Int) -> Unit)? = null

    open val hidePagerWhenNoPhoto = true

    /**
     * Created on first use and then cached; it casts the fragment's view to ViewGroup, so first
     * access before the view is created throws. Because it is lazy, it reads the id properties
     * after construction, so subclass overrides of those ids are used.
     */
    open val baseItemBinder by lazy {
        BaseItemBinder<Item>(
                view as ViewGroup,
                hidePagerWhenNoPhoto,
                nameId,
                addressId = addressId,
                categoryIconId = categoryIconId,
                distanceTextSwitcherId = distanceFromUserSwitcherId,
                itemPhotoContainer = photoPagerContainerId)
    }

    abstract val itemEmitter: Observable<out ResponseModel<Item>>

    abstract val viewModel: AbstractItemDetailViewModel<Item>

    /**
     * One builder instance is reused for every call to setItemPhotoPager.
     */
    open val pagerBuilder = PagerBuilder()
            .setScrollable(true, 5000)

    /**
     * If first read while the view is null, the lazy value caches null and the pager stays
     * unreachable for the fragment's lifetime.
     */
    protected val infoItemPager: InfoPager? by lazy {
        view?.findViewById<View>(itemInfoPagerId) as InfoPager?
    }

    open val observeLocation = true

    protected val descriptionWebView: WebView? by lazy {
        view?.findViewById(descriptionWebViewId) as WebView?
    }

    protected val itemDetailPanel: ViewGroup? by lazy {
        view?.findViewById(itemDetailPanelId) as ViewGroup?
    }

    protected val dateStartTextView: TextView? by lazy {
        view?.findViewById(dateStartId) as TextView?
    }

    protected val dateEndTextView: TextView? by lazy {
        view?.findViewById(dateEndId) as TextView?
    }

    /**
     * The entry is unavailable only when the address is empty and either coordinate is exactly
     * 0.0. For example, address "" with lat 52.2 and lon 0.0 gives unavailable, while address ""
     * with lat 52.2 and lon 21.0 gives available with the location_on_map text.
     */
    open val mapInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
                mapInfoItemDrawableId,
                context!!.getString(R.string.map),
                if (it.address.isNotEmpty()) {
                    it.address
                } else {
                    getString(R.string.location_on_map)
                },
                !(it.address.isEmpty() && (it.latitude == 0.0 || it.longitude == 0.0)),
                mapInfoItemClick
        )
    }

    open val mapInfoItemDrawableId = R.drawable.contact_place

    /**
     * The default is a no-op returning Unit; subclasses override it to react to the map entry.
     */
    open val mapInfoItemClick: (Any?) -> Any = {}

    open val phoneInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
                phoneInfoItemDrawableId,
                context!!.getString(R.string.call),
                preparePhoneNumber(it.phone),
                it.phone.isNotEmpty(),
                phoneInfoItemClick
        )
    }

    open val phoneInfoItemDrawableId = R.drawable.contact_phone

    /**
     * The argument is cast to Item, so the pager must pass the item given to setInfoItems. Two or
     * more numbers open a PhoneDialog to choose from, one number opens the dialer directly, and an
     * empty list does nothing.
     */
    open val phoneInfoItemClick: (Any?) -> Any = {
        val phones = (it as Item).phone
        if (phones.size > 1) {
            val phoneDialog = PhoneDialog.create(ArrayList(phones))
            phoneDialog.show(childFragmentManager, "phoneDialog")
        } else if (phones.size == 1) {
            context!!.openDialer(phones[0])
        }
    }

    open val websiteInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
                websiteInfoItemDrawableId,
                context!!.getString(R.string.visit),
                it.www,
                it.www.isNotEmpty(),
                websiteInfoItemClick
        )
    }

    open val websiteInfoItemDrawableId = R.drawable.contact_www

    open val websiteInfoItemClick: (Any?) -> Any = {
        context!!.openBrowser((it as Item).www)
    }

    open val emailInfoItemCreator: (Item) -> InfoItem = {
        InfoItem(
                emailInfoItemDrawableId,
                context!!.getString(R.string.write),
                it.email,
                it.email.isNotEmpty(),
                emailInfoItemClick
        )
    }

    open val emailInfoItemDrawableId = R.drawable.contact_email

    open val emailInfoItemClick: (Any?) -> Any = {
        context!!.openEmail((it as Item).email)
    }

    open val nameId = R.id.item_name

    open val addressId = R.id.item_address

    open val categoryIconId = R.id.item_category_icon

    open val distanceFromUserSwitcherId = R.id.item_distance_from_user_switcher

    open val itemInfoPagerId = R.id.item_info_pager

    open val photoPagerContainerId = R.id.item_photo_pager_container

    open val descriptionWebViewId = R.id.item_description_web_view

    open val itemDetailPanelId = R.id.item_detail_panel

    open val dateStartId = R.id.item_date_start

    open val dateEndId = R.id.item_date_end

    open fun prepareItemViews(item: Item) {
        setInfoPager(item)
        prepareDescription(item.description, descriptionWebView)
        bindViews(item)
        setPhotoPager(item)
    }

    protected open fun setInfoPager(item: Item) {
        ArrayList(getInfoPagerItems(item))
                .apply {
                    // The pager is shown only if at least one entry is available; with the default
                    // four creators, all being unavailable hides it.
                    if (!isEmpty() && !allNotAvailable(this)) {
                        (infoItemPager as? View)?.visibility = View.VISIBLE
                        infoItemPager?.setInfoItems(this, item)
                    } else {
                        (infoItemPager as? View)?.visibility = View.GONE
                    }
                }
    }

    /**
     * Counts unavailable entries and compares the count with the size, so the result is true when
     * no entry is available, including for an empty list (0 == 0).
     */
    private fun allNotAvailable(items: List<InfoItem>) = items.map { !it.available }
            .sumBy { if (it) 1 else 0 } == items.size

    /**
     * The pager reports the clicked index, which is forwarded together with the item's
     * multimediaList so the handler can look up the tapped photo.
     */
    open fun setPhotoPager(item: Item) {
        baseItemBinder.setItemPhotoPager(
                item,
                childFragmentManager,
                pagerBuilder = pagerBuilder,
                onItemClick = {
                    pagerClick?.invoke(item.multimediaList, it)
                }
        )
    }


    /**
     * The binder runs first, then the optional date views; a null date clears its text to "" so
     * stale values from an earlier item are not left behind.
     */
    protected fun bindViews(item: Item) {
        baseItemBinder.bind(item)
        setStartDate(dateStartTextView, item)
        setEndDate(dateEndTextView, item)
    }

    open fun setEndDate(view: TextView?, entity: Item) {
        view?.let { dateEndTextView ->
            dateEndTextView.text = entity.dateEnd?.toDefaultString() ?: ""
        }
    }

    open fun setStartDate(view: TextView?, entity: Item) {
        view?.let { dateStartTextView ->
            dateStartTextView.text = entity.dateStart?.toDefaultString() ?: ""
        }
    }

    /**
     * Nothing happens if the layout has no description view. The font settings from the
     * application configure a decorator that wraps the raw description in HTML, and that HTML is
     * loaded with a null base URL.
     */
    protected open fun prepareDescription(description: String, view: WebView?) {
        view?.let { webView ->
            webView.webViewClient = CustomWebViewClient(context, itemDetailPanel)
            BaseTreespotApplication.settings.fontSettings.let {
                webView.settings.defaultTextEncodingName = "utf-8"
                val decoratedDescription = WebViewDecorator()
                        .removeHorizontalScroll()
                        .setTextAligment("justify")
                        .setFont(it.WEB_VIEW_FONT_PATH, it.WEB_VIEW_FONT)
                        .setFontColor(it.WEB_VIEW_FONT_COLOR)
                        .setFontSize(it.WEB_VIEW_FONT_SIZE)
                        .build(description)
                webView.loadDataWithBaseURL(null, decoratedDescription, "text/html", "UTF-8", null)
            }
        }
    }

    /**
     * The insertion order of map, phone, website and email sets the order of the pages in the info
     * pager.
     */
    open fun getInfoPagerItems(item: Item): List<InfoItem> {
        val infoItems = mutableListOf<InfoItem>()
        infoItems.add(mapInfoItemCreator.invoke(item))
        infoItems.add(phoneInfoItemCreator.invoke(item))
        infoItems.add(websiteInfoItemCreator.invoke(item))
        infoItems.add(emailInfoItemCreator.invoke(item))

        return infoItems
    }

    /**
     * Joins all numbers for display; for example, ["123", "456"] becomes "123, 456".
     */
    open fun preparePhoneNumber(phones: List<String>) = phones.joinToString(separator = ", ")

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        // A null savedInstanceState means first creation; on recreation the load is skipped unless
        // KillDetector reports that the process was killed.
        if (savedInstanceState == null || KillDetector.wasKilled()) {
            viewModel.loadItem(itemId)
        }
    }

    open fun onItemLoaded(item: Item) {

    }

    /**
     * Only Success responses reach loadItem; any other ResponseModel state is ignored. Each
     * Success rebuilds every view.
     */
    fun observeItem() {
        val disposable = itemEmitter.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is ResponseModel.Success) {
                        loadItem(it.data)
                    }
                }
        compositeDisposable.add(disposable)
    }

    /**
     * The views are filled before the onItemLoaded hook runs, so overrides of the hook see a bound
     * screen.
     */
    protected fun loadItem(item: Item) {
        prepareItemViews(item)
        onItemLoaded(item)
        if (observeLocation) {
            observeLocation(item)
        }
    }

    /**
     * Non-success location states are turned into empty streams so only real fixes pass, and
     * distinctUntilChanged with isTheSame drops repeated fixes. Subscribing on the computation
     * scheduler moves the upstream work off the main thread, while binding happens on the main
     * thread. Errors are rethrown from the subscriber rather than handled.
     */
    private fun observeLocation(data: Item) {
        val locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())
        val disposable = observeUserLocation(locationRequest)
                .subscribeOn(Schedulers.computation())
                .flatMap {
                    if (it is LocationState.Success) {
                        Observable.just(it.location)
                    } else {
                        Observable.empty<Location>()
                    }
                }
                .distinctUntilChanged { location, other ->
                    location.isTheSame(other)
                }
                // placeholder location so the item is bound once before the first real fix
                .startWith(Location("fake_provider"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            throw it
                        },
                        onNext = { location ->
                            val result = data.calculateDistanceFromUser(location).second
                            baseItemBinder.rebindDinstanceFromUser(result)
                            baseItemBinder.rebindOnNewLocation(location)
                        }
                )
        // Disposed together with the item subscription through the shared compositeDisposable.
        compositeDisposable.add(disposable)
    }
}

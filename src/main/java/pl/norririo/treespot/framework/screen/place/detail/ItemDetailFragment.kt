package pl.norririo.treespot.framework.screen.place.detail

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.appbar.AppBarLayout
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_place_detail.view.*
import org.jetbrains.anko.backgroundColor
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.extensions.putMultimedia
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.planner.PlannerSnackbar
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.map.GlobalMapActivity
import pl.norririo.treespot.framework.screen.panorama.PanoramaActivity
import pl.norririo.treespot.framework.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.framework.screen.planner.PlannerActivity
import pl.norririo.treespot.framework.screen.trip.list.TripListFragment

@Generated(isImplementedInPlugin = false)
open class ItemDetailFragment : AbstractItemDetailFragment(), AppBarLayout.OnOffsetChangedListener {

    private val OPEN_FROM_ITEM_DETAIL = "OPEN_FROM_ITEM_DETAIL"

    open val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java) }

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }

    override val itemEmitter: Observable<out ResponseModel<Item>> by lazy { viewModel.itemEmitter }

    override val layoutId = R.layout.fragment_place_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        observeItem()
    }

    @Throws(NoSuchFieldException::class)
    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        if (view!!.info_pager_layout.visibility == VISIBLE) {
            view!!.info_address_button.performClick()
        }
    }

    override fun onItemLoaded(item: Item) {
        CategoryTypeConnectionProvider.getConnectedItems(item.categoryType).forEach { connectedItem ->
            when (connectedItem) {
                is ConnectedItem.TripsOnItem -> {
                    val sqlBuilder = connectedItem.getSqlBuilder(item.id)
                    compositeDisposable.add(itemViewModel.tripsInItemRepository
                            .loadItems(sqlBuilder)
                            .filter { it.isNotEmpty() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ items ->
                                val fragment = TripListFragment()
                                fragment.onViewCreatedTransmitter.post<TripListFragment> {
                                    putPreparedItems(items)
                                    setListOrientation(LinearLayout.HORIZONTAL)
                                    setSnapOnList(Gravity.START)
                                }

                                view!!.related_routes.visibility = VISIBLE
                                childFragmentManager.beginTransaction()
                                        .replace(R.id.trips_in_place_fragment, fragment)
                                        .commit()
                            }, { e -> e.printStackTrace() }))
                }
                else -> Unit
            }
        }

        val plannerItemObservable = PlannerManager.observeItem(item.id)

        val plannerDisposable = plannerItemObservable
                .subscribeBy(onNext = { isItemInPlanner ->
                    if (isItemInPlanner) {
                        view!!.planner_image.setImageResource(R.drawable.remove_from_planner)
                        view!!.planner.setOnClickListener {
                            PlannerManager.removeFromPlanner(item.id)
                            PlannerSnackbar(context).showRemoved()
                        }
                    } else {
                        view!!.planner_image.setImageResource(R.drawable.add_to_planner)
                        view!!.planner.setOnClickListener {
                            PlannerManager.addToPlanner(item.id)
                            PlannerSnackbar(context).showAdded(startPlanner = {
                                context.startWithDefaultAnimation(Intent(context, PlannerActivity::class.java))
                            })
                        }
                    }
                }, onError = { throw it })

        item.multimediaList.forEach { multimedia ->
            if (multimedia.isPanorama()) {
                view!!.object_has_panorama.visibility = VISIBLE
                view!!.object_has_panorama.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putMultimedia(multimedia)
                    bundle.putBoolean("SHOW_DETAIL", true)
                    context.startWithBundle(bundle, PanoramaActivity::class.java)
                }

            }
        }

        val multimediaSoundList = item.multimediaList.filter { it.type == MultimediaType.SOUND }
        if (multimediaSoundList.isNotEmpty()) {
            val mediaManager = MediaManagerFactory.getServiceMediaManager(context)
            val mediaUrl = "${TreespotDatabaseManager.baseUrl}/media/get/${multimediaSoundList[0].id}"
            view!!.audio_player.loadOnStart { it.loadStreamMusic(mediaUrl) }
            view!!.audio_player.prepare(mediaManager)

            view!!.audio_layout.visibility = VISIBLE
        }

        compositeDisposable.add(plannerDisposable)
    }

    override fun setInfoPager(item: Item) {
        var allButtonsDisabled = false

        if (item.address.isNotEmpty() || item.position != null) {
            view!!.info_address_button.setOnClickListener {
                if (view!!.info_address_button.isClickable) {
                    infoAddressClicked(VISIBLE)
                }
                if (view!!.info_phone_button.isClickable) {
                    infoPhoneClicked(GONE)
                }
                if (view!!.info_email_button.isClickable) {
                    infoEmailClicked(GONE)
                }
                if (view!!.info_www_button.isClickable) {
                    infoWwwClicked(GONE)
                }
                if (item.address.isNotEmpty()) {
                    view!!.info_pager_text.text = item.address
                } else {
                    view!!.info_pager_text.text = "${item.latitude}, ${item.longitude}"
                }
                view!!.info_pager_action.text = getString(R.string.map)
                view!!.info_pager_action.setOnClickListener {
                    mapInfoItemClick(item)
                }
            }
        } else {
            allButtonsDisabled = true
            disableButton(view!!.info_address_left, view!!.info_address_button, view!!.info_address_right)
        }

        if (item.phone.isNotEmpty()) {
            view!!.info_phone_button.setOnClickListener {
                if (view!!.info_address_button.isClickable) {
                    infoAddressClicked(GONE)
                }
                if (view!!.info_phone_button.isClickable) {
                    infoPhoneClicked(VISIBLE)
                }
                if (view!!.info_email_button.isClickable) {
                    infoEmailClicked(GONE)
                }
                if (view!!.info_www_button.isClickable) {
                    infoWwwClicked(GONE)
                }

                view!!.info_pager_text.text = preparePhoneNumber(item.phone)

                view!!.info_pager_action.text = getString(R.string.call)
                view!!.info_pager_action.setOnClickListener {
                    phoneInfoItemClick(item)
                }
            }
            allButtonsDisabled = false
        } else {
            disableButton(view!!.info_phone_left, view!!.info_phone_button, view!!.info_phone_right)
        }

        if (item.www.isNotEmpty()) {
            view!!.info_www_button.setOnClickListener {
                if (view!!.info_address_button.isClickable) {
                    infoAddressClicked(GONE)
                }
                if (view!!.info_phone_button.isClickable) {
                    infoPhoneClicked(GONE)
                }
                if (view!!.info_email_button.isClickable) {
                    infoEmailClicked(GONE)
                }
                if (view!!.info_www_button.isClickable) {
                    infoWwwClicked(VISIBLE)
                }

                view!!.info_pager_text.text = item.www
                view!!.info_pager_action.text = getString(R.string.see)
                view!!.info_pager_action.setOnClickListener {
                    websiteInfoItemClick(item)
                }
            }
            allButtonsDisabled = false
        } else {
            disableButton(view!!.info_www_left, view!!.info_www_button, view!!.info_www_right)
        }

        if (item.email.isNotEmpty()) {
            view!!.info_email_button.setOnClickListener {
                if (view!!.info_address_button.isClickable) {
                    infoAddressClicked(GONE)
                }
                if (view!!.info_phone_button.isClickable) {
                    infoPhoneClicked(GONE)
                }
                if (view!!.info_email_button.isClickable) {
                    infoEmailClicked(VISIBLE)
                }
                if (view!!.info_www_button.isClickable) {
                    infoWwwClicked(GONE)
                }

                view!!.info_pager_text.text = item.email
                view!!.info_pager_action.text = getString(R.string.write)
                view!!.info_pager_action.setOnClickListener {
                    emailInfoItemClick(item)
                }
            }
            allButtonsDisabled = false
        } else {
            disableButton(view!!.info_email_left, view!!.info_email_button, view!!.info_email_right)
        }

        // The pager is hidden only when address, phone, website and e-mail are all unavailable
        if (allButtonsDisabled) {
            view!!.info_pager_layout.visibility = GONE
        }
    }

    override val pagerClick: (List<Multimedia>, Int) -> Unit =
            { multimediaList, index ->
                val bundle = Bundle()
                bundle.putIds(multimediaList.filter { it.isPhoto() }.map { it.id })
                bundle.putIndex(index)
                context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
            }

    override val pagerBuilder: PagerBuilder = PagerBuilder()
            .setScrollable(true, 5000L)
            .setPlaceholder(R.drawable.no_photo)
            .setScaleType(ImageView.ScaleType.FIT_XY)

    override val mapInfoItemClick: (Any?) -> Any = {
        when (it) {
            is Item -> {
                val sqlBuilder = ItemSqlBuilder()
                        .withSimple()
                        .filterById { column -> FilterOption.EQ(column, it.id) }

                val bundle = Bundle().putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL.key)
                        .putRawSql(sqlBuilder.buildSql())
                        .putMapUpdateStrategy(MapUpdateStrategy.POIS)
                bundle.putString(OPEN_FROM_ITEM_DETAIL, OPEN_FROM_ITEM_DETAIL)
                val intent = Intent(context, GlobalMapActivity::class.java)
                intent.putExtras(bundle)
                context.startWithDefaultAnimation(intent)
            }
        }
        it ?: Unit
    }

    open fun getInfoPagerColor() = ContextCompat.getColor(context!!, R.color.japanese_laurel)

    override val baseItemBinder: BaseItemBinder<Item> by lazy {
        object : BaseItemBinder<Item>(view as ViewGroup) {
            override var defaultDistanceFromUserTextColor = ContextCompat.getColor(this@ItemDetailFragment.context!!, R.color.white)
        }
    }

    private fun disableButton(leftButtonView: ImageView, buttonView: ImageView, rightButtonView: ImageView) {
        leftButtonView.visibility = VISIBLE
        leftButtonView.setColorFilter(ContextCompat.getColor(context!!, R.color.light_gray), PorterDuff.Mode.SRC_IN)
        buttonView.backgroundColor = ContextCompat.getColor(context!!, R.color.light_gray)
        buttonView.setColorFilter(ContextCompat.getColor(context!!, R.color.black), PorterDuff.Mode.SRC_IN)
        rightButtonView.setColorFilter(ContextCompat.getColor(context!!, R.color.light_gray), PorterDuff.Mode.SRC_IN)
        rightButtonView.visibility = VISIBLE

        buttonView.isClickable = false
    }

    fun infoAddressClicked(visibility: Int) {
        view!!.info_address_left.visibility = visibility
        view!!.info_address_right.visibility = visibility

        if (visibility == VISIBLE) {
            view!!.info_address_button.backgroundColor = getInfoPagerColor()
            view!!.info_address_button.setColorFilter(ContextCompat.getColor(context!!, R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            view!!.info_address_button.backgroundColor = ContextCompat.getColor(context!!, R.color.white)
            view!!.info_address_button.setColorFilter(getInfoPagerColor(), PorterDuff.Mode.SRC_IN)
        }
    }

    fun infoPhoneClicked(visibility: Int) {
        view!!.info_phone_left.visibility = visibility
        view!!.info_phone_right.visibility = visibility

        if (visibility == VISIBLE) {
            view!!.info_phone_button.backgroundColor = getInfoPagerColor()
            view!!.info_phone_button.setColorFilter(ContextCompat.getColor(context!!, R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            view!!.info_phone_button.backgroundColor = ContextCompat.getColor(context!!, R.color.white)
            view!!.info_phone_button.setColorFilter(getInfoPagerColor(), PorterDuff.Mode.SRC_IN)
        }
    }

    fun infoEmailClicked(visibility: Int) {
        view!!.info_email_left.visibility = visibility
        view!!.info_email_right.visibility = visibility

        if (visibility == VISIBLE) {
            view!!.info_email_button.backgroundColor = getInfoPagerColor()
            view!!.info_email_button.setColorFilter(ContextCompat.getColor(context!!, R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            view!!.info_email_button.backgroundColor = ContextCompat.getColor(context!!, R.color.white)
            view!!.info_email_button.setColorFilter(getInfoPagerColor(), PorterDuff.Mode.SRC_IN)
        }
    }

    fun infoWwwClicked(visibility: Int) {
        view!!.info_www_left.visibility = visibility
        view!!.info_www_right.visibility = visibility

        if (visibility == VISIBLE) {
            view!!.info_www_button.backgroundColor = getInfoPagerColor()
            view!!.info_www_button.setColorFilter(ContextCompat.getColor(context!!, R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            view!!.info_www_button.backgroundColor = ContextCompat.getColor(context!!, R.color.white)
            view!!.info_www_button.setColorFilter(getInfoPagerColor(), PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.app_bar_layout.addOnOffsetChangedListener(this)

        this.view!!.item_description_web_view.settings.javaScriptEnabled = true
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Both panels are shifted by the offset scaled to the title's transition distance
        val titleRowAnimationOffsetMax = appBarLayout!!.totalScrollRange * -1 / resources.getDimension(R.dimen.place_detail_title_transitionY)
        view!!.title_row.translationY = resources.getDimension(R.dimen.place_detail_title_transitionY) - verticalOffset / titleRowAnimationOffsetMax

        view!!.item_detail_scroll_panel.translationY = resources.getDimension(R.dimen.place_detail_info_transitionY) - verticalOffset / titleRowAnimationOffsetMax
    }
}
